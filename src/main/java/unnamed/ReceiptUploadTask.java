package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a receipt with its picture off the main thread: execute(url, imagePath) posts a multipart
 * form with the fields of the amounts-only upload (loginUserEmail, total, savings, date,
 * receiptNumber) and the picture file as "image". The server answers JSON with status 200 on
 * success; the callback then gets the outcome on the main thread.
 */
public class ReceiptUploadTask extends AsyncTask<String, Integer, Boolean> {
    public final Context context;
    /**
     * Not read: the caller passes null.
     */
    public final Object extraData;
    public final String total;
    public final String savings;
    public final String date;
    public final String receiptNumber;
    public final String loginUserEmail;
    public final UploadCallback callback;

    public ReceiptUploadTask(Context context, Object extraData, String total, String savings, String date,
                             String receiptNumber, String loginUserEmail, UploadCallback callback) {
        this.context = context;
        this.extraData = extraData;
        this.total = total;
        this.savings = savings;
        this.date = date;
        this.receiptNumber = receiptNumber;
        this.loginUserEmail = loginUserEmail;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        File image = new File(params[1]);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("loginUserEmail", loginUserEmail)
                .addFormDataPart("total", total)
                .addFormDataPart("savings", savings)
                .addFormDataPart("date", date)
                .addFormDataPart("receiptNumber", receiptNumber)
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        Request request = new Request.Builder().url(params[0]).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && new JSONObject(response.body().string()).getInt("status") == 200;
        } catch (Exception e) {
            // A network error or an answer that is not the expected JSON counts as a failure.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        callback.onUploadFinished(success);
    }
}
