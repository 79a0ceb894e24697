/*
 * Closes out the UI side of an upload. The task holding this object reports the outcome once, and
 * the callback closes the progress dialog and then either ends the screen or leaves it in place.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Ends an upload started behind a progress dialog (CouponUploadTask, ReceiptUploadTask): the task
 * calls onUploadFinished on the main thread when the server has answered or the upload failed.
 */
public class UploadCallback {
    public final Activity activity;
    public final SweetAlertDialog progressDialog;

    public UploadCallback(Activity activity, SweetAlertDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    /**
     * Closes the progress dialog. On success the screen finishes with RESULT_OK, so the screen that
     * started it reloads its list; on failure it stays open with its input for another try.
     */
    public void onUploadFinished(boolean success) {
        // The dialog is dismissed first on both paths, so it never stays up once an outcome has
        // been reported.
        progressDialog.dismissWithAnimation();
        if (success) {
            Toast.makeText(activity, "Uploaded successfully!", Toast.LENGTH_SHORT).show();
            // The result is set before finish() so that the starting screen receives RESULT_OK in
            // onActivityResult.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            Toast.makeText(activity, "Error! The upload failed, please try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
