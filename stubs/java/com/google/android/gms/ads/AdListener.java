package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt; it serves blank ads): hears what
 * happens to an interstitial.
 */
public abstract class AdListener {

    /**
     * The user closed a shown ad.
     */
    public void onAdClosed() {
    }
}
