/*
 * purchased is one static flag shared by all callers. Both methods read only that flag.
 */
package unnamed;

import android.content.Context;

/**
 * The purchase state the app keeps. Nothing in the app buys, so it stays unpaid.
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
