/*
 * Listens to a Glide load and cancels the progress dialog when the load ends, whether it failed or
 * succeeded. Both callbacks return false, which under Glide's RequestListener contract lets Glide
 * go on with its default handling of the target. The activity argument is accepted but not stored.
 */
package unnamed;

import android.app.ProgressDialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g2018.hfcoupons.receipts.ReceiptActivity;

public class ProgressDialogCancelListener implements RequestListener<String, GlideDrawable> {

    public final ProgressDialog dialog;

    public ProgressDialogCancelListener(ReceiptActivity activity, ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        dialog.cancel();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        dialog.cancel();
        return false;
    }
}
