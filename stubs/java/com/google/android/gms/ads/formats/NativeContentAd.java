/*
 * Concrete and built with new, where the library's NativeContentAd is abstract and comes only from
 * an AdLoader.
 */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads native content ad (the ad service is not rebuilt): a blank
 * ad, with empty texts, no images and no logo.
 */
public class NativeContentAd extends NativeAd {

    /**
     * Hears that an ad was loaded.
     */
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "";
    }

    public CharSequence getBody() {
        return "";
    }

    public CharSequence getCallToAction() {
        return "";
    }

    public CharSequence getAdvertiser() {
        return "";
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<>();
    }

    public NativeAd.Image getLogo() {
        return null;
    }
}
