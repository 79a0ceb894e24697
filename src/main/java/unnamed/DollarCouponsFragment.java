/*
 * Sets only the three fields its parent reads: the name of the cache store, the list request and
 * the base of the image paths. All loading, caching and display are inherited from
 * FreeCouponFragment.
 */
package unnamed;

/**
 * The "Dollars Coupons" tab: FreeCouponFragment's grid, cache, pull-to-refresh, tap and search
 * handling, fed from the dollar-coupon list. The reply has the same shape as the other tabs'
 * ("totalcount", "itemArray" of description, imageUrl, expiredDate, barcode, itemName).
 */
public class DollarCouponsFragment extends FreeCouponFragment {

    public DollarCouponsFragment() {
        storeName = "ds_buffer_dollar";
        couponsUrl = "https://www.deals-backend.example/harbor_freight/dollar_coupons.php?package=";
        imagePathBase = "https://www.deals-backend.example/harbor_freight/d_coupons/";
    }
}
