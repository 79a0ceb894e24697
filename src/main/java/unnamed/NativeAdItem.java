/*
 * Pairs the ad unit with its ad. ad stays null until something assigns it, so readers must check
 * it before showing the row.
 */
package unnamed;

import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * A native-ad row among the coupons of a list: its ad unit, and its ad once loaded.
 */
public class NativeAdItem {

    public NativeAdId adId;
    public NativeContentAd ad;

    public NativeAdItem(NativeAdId adId) {
        this.adId = adId;
    }
}
