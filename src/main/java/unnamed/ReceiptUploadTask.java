/*
 * Follows the same path as CouponUploadTask. The values fixed at construction become a form on the
 * background thread, and post adds the picture and judges the JSON status. The boolean reaches the
 * callback on the main thread, so any change to post's rules changes this upload too.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.MultipartBody;

/**
 * Uploads a receipt with its picture off the main thread: execute(url, imagePath) posts a multipart
 * form with the fields of the amounts-only upload (loginUserEmail, total, savings, date,
 * receiptNumber) and the picture file as "image", through CouponUploadTask.post; the callback
 * then gets the outcome on the main thread.
 */
public class ReceiptUploadTask extends AsyncTask<String, Integer, Boolean> {
    public final String total;
    public final String savings;
    public final String date;
    public final String receiptNumber;
    public final String loginUserEmail;
    public final UploadCallback callback;

    public ReceiptUploadTask(Context context, Object extraData, String total, String savings, String date,
                             String receiptNumber, String loginUserEmail, UploadCallback callback) {
        this.total = total;
        this.savings = savings;
        this.date = date;
        this.receiptNumber = receiptNumber;
        this.loginUserEmail = loginUserEmail;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        // params[0] is the URL and params[1] the picture path. The parts go out in this order, and
        // post adds image last.
        return CouponUploadTask.post(params[0], params[1], new MultipartBody.Builder()
                .addFormDataPart("loginUserEmail", loginUserEmail)
                .addFormDataPart("total", total)
                .addFormDataPart("savings", savings)
                .addFormDataPart("date", date)
                .addFormDataPart("receiptNumber", receiptNumber));
    }

    @Override
    public void onPostExecute(Boolean success) {
        callback.onUploadFinished(success);
    }
}
