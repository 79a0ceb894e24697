package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt; it serves blank ads): a request
 * for one ad. It carries nothing.
 */
public class AdRequest {

    /**
     * Offers only build; the library's Builder also takes keywords and test devices.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
