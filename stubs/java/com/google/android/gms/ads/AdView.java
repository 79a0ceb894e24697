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
     * Takes a standard banner's room, 50 dp high, and not the whole space left in the screen.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.round(50 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    /**
     * A blank ad needs no loading.
     */
    public void loadAd(AdRequest request) {
    }

    /**
     * These three do nothing, where the library pauses, resumes and releases the ad's web content.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
