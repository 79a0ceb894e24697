package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner view (the ad service is not rebuilt): it serves a
 * blank banner, a view that shows nothing.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    /**
     * A blank ad needs no loading.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
