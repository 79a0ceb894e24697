/*
 * The coupon's text fields are fixed in the constructor and read on the background thread, where
 * doInBackground builds the form from them and hands it to the static post. post adds the picture
 * part, sends the form with a blocking OkHttp call and reduces the answer to one boolean, which
 * onPostExecute passes to the callback on the main thread. An AsyncTask runs only once, so each
 * upload needs a new task. ReceiptUploadTask also goes through post, so a change to how the answer
 * is judged changes both uploads.
 */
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
 * Uploads a coupon off the main thread: execute(url, imagePath) posts a multipart form with the
 * fields itemNumber (the description for a percent coupon), couponType (0 product, 1 free, 2
 * percent), expiredDate (yyyy-MM-dd), loginUserEmail and the picture file as "image". The server
 * answers JSON with status 200 on success; the callback then gets the outcome on the main thread.
 */
public class CouponUploadTask extends AsyncTask<String, Integer, Boolean> {
    public final String itemNumber;
    public final int couponType;
    public final String expiredDate;
    public final String loginUserEmail;
    public final UploadCallback callback;

    public CouponUploadTask(Context context, Object extraData, String itemNumber, int couponType,
                            String expiredDate, String loginUserEmail, UploadCallback callback) {
        this.itemNumber = itemNumber;
        this.couponType = couponType;
        this.expiredDate = expiredDate;
        this.loginUserEmail = loginUserEmail;
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(String... params) {
        // params[0] is the URL and params[1] the picture path, and execute must be given both. The
        // parts are sent in the order they are added here.
        return post(params[0], params[1], new MultipartBody.Builder()
                .addFormDataPart("itemNumber", itemNumber)
                .addFormDataPart("couponType", String.valueOf(couponType))
                .addFormDataPart("expiredDate", expiredDate)
                .addFormDataPart("loginUserEmail", loginUserEmail));
    }

    /**
     * Posts the form with the picture file as "image"; true when the server answers status 200.
     * ReceiptUploadTask posts its form the same way.
     */
    public static boolean post(String url, String imagePath, MultipartBody.Builder form) {
        File image = new File(imagePath);
        // setType is set here rather than by the callers, so every form that passes through post
        // goes out as multipart/form-data. The picture is always the last part and is labelled
        // image/jpeg, whatever the file holds.
        RequestBody body = form.setType(MultipartBody.FORM)
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response on every path, including when parsing throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Both checks must pass. An HTTP 200 whose body holds status 500 gives false. A body
            // that is not JSON, or has no status, throws into the catch.
            return response.isSuccessful() && new JSONObject(response.body().string()).getInt("status") == 200;
        } catch (Exception e) {
            // A network error or an answer that is not the expected JSON counts as a failure.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPostExecute(Boolean success) {
        // success is never null, because doInBackground always returns true or false.
        callback.onUploadFinished(success);
    }
}
