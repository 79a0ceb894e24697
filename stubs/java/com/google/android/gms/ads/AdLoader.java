package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * Stand-in for the Google Mobile Ads native-ad loader (the ad service is not rebuilt): each
 * loadAd hands the listener a blank native content ad at once.
 */
public class AdLoader {

    public NativeContentAd.OnContentAdLoadedListener contentAdListener;

    /**
     * Calls the listener at once on the calling thread. Google Mobile Ads loads over the network
     * and reports later.
     */
    public void loadAd(AdRequest request) {
        contentAdListener.onContentAdLoaded(new NativeContentAd());
    }

    public static class Builder {

        public final AdLoader loader = new AdLoader();

        /**
         * Context and ad unit id are ignored.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            loader.contentAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
