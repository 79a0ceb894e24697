/*
 * Adds only a constructor with these argument types, so BigCouponSearchActivity can pass itself.
 * Only the dialog is forwarded to the parent.
 */
package unnamed;

import android.app.ProgressDialog;

import com.g2018.hfcoupons.BigCouponSearchActivity;

/**
 * BigCouponSearchActivity's name for ProgressDialogCancelListener: closes the progress dialog when
 * the coupon image has loaded or failed. The parent does not use its activity argument.
 */
public class ImageLoadListener extends ProgressDialogCancelListener {

    public ImageLoadListener(BigCouponSearchActivity activity, ProgressDialog dialog) {
        super(null, dialog);
    }
}
