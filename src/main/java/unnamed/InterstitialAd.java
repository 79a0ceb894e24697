/*
 * The constructor resolves the unit id, installs the close listener and starts the first load.
 * Callers check isLoaded before show, and call loadAd again after an ad is closed so that another
 * is ready.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * A full-screen ad of the ad unit whose id is the given string resource. The first ad is loaded
 * when it is created; the listener hears when a shown ad is closed.
 */
public class InterstitialAd {

    /**
     * Told when the user closes a shown ad.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }

    public com.google.android.gms.ads.InterstitialAd ad;

    public InterstitialAd(Activity activity, int adUnitId, final AdClosedListener listener) {
        ad = new com.google.android.gms.ads.InterstitialAd(activity);
        // adUnitId is a string resource id, not the id text. getString throws if no such resource
        // exists.
        ad.setAdUnitId(activity.getString(adUnitId));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        loadAd();
    }

    /**
     * Loads the next ad; isLoaded tells when it is ready.
     */
    public void loadAd() {
        ad.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return ad.isLoaded();
    }

    /**
     * Shows the loaded ad; it is used up until loadAd loads another.
     */
    public void show() {
        ad.show();
    }
}
