/*
 * The constructor creates and attaches the banner and asks for its first ad, so the container must
 * already be in the view hierarchy. Afterwards the owner forwards pause, resume and destroy to the
 * AdView.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A banner ad put into the container view with the given id (a FrameLayout of the screen's
 * layout). The screen passes its lifecycle on: pause, resume and destroy.
 */
public class AdBanner {

    public AdView adView;

    public AdBanner(Activity activity, int containerId) {
        this(activity.getWindow().getDecorView(), containerId);
    }

    /**
     * The container is looked up under root, such as a fragment's view.
     */
    public AdBanner(View root, int containerId) {
        // findViewById returns null when no such view is under root, and addView then throws
        // NullPointerException.
        ViewGroup container = root.findViewById(containerId);
        adView = new AdView(root.getContext());
        container.addView(adView);
        refresh();
    }

    /**
     * Loads a new ad into the banner.
     */
    public void refresh() {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts the banner again, with a new ad; the same as refresh.
     */
    public void start() {
        refresh();
    }

    public void pause() {
        adView.pause();
    }

    public void resume() {
        adView.resume();
    }

    public void destroy() {
        adView.destroy();
    }
}
