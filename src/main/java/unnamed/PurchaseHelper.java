package unnamed;

import android.content.Context;

/**
 * The purchase state the app keeps. Nothing in the app buys, so it stays unpaid; no key, setting
 * or stand-in changes it, only a test may set purchased.
 */
public class PurchaseHelper {

    public static boolean purchased = false;

    public static boolean isPurchased(Context context) {
        return purchased;
    }

    public static String getPurchaseStatus(Context context) {
        return purchased ? "purchased" : "unpaid";
    }
}
