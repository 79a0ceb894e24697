package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Mobile Ads native ads (the ad service is not rebuilt; it serves blank ads).
 */
public abstract class NativeAd {

    /**
     * An image asset of an ad.
     */
    public abstract static class Image {
        /**
         * Only getDrawable here; the library's Image also gives its Uri and scale.
         */
        public abstract Drawable getDrawable();
    }
}
