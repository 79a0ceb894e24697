/*
 * Carries the two amounts captured when the dialog was built. On confirm the dialog is closed
 * first, then the static upload runs, so the values sent are those captured, not any edited since.
 */
package unnamed;

import com.g2018.hfcoupons.receipts.AddReceiptActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Confirms saving a receipt without a picture: closes the dialog and posts the amounts alone.
 */
public class SaveConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final AddReceiptActivity activity;
    public final String total;
    public final String savings;

    public SaveConfirmListener(AddReceiptActivity activity, String total, String savings) {
        this.activity = activity;
        this.total = total;
        this.savings = savings;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
        AddReceiptActivity.uploadReceiptAmounts(activity, total, savings);
    }
}
