/*
 * Downloads a coupon image by URL on a background thread, copies it to a fixed file in the app's
 * cache directory and opens a share chooser for it. onPreExecute shows a progress dialog,
 * doInBackground blocks on Glide's download and returns the File or null, and onPostExecute
 * dismisses the dialog before copying and sharing or toasting a failure.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.g2018.hfcoupons.R;

import java.io.File;

public class ShareCouponTask extends AsyncTask<String, Integer, Object> {

    public final Context context;
    public ProgressDialog progressDialog;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading the original coupon file. Please wait...");
        progressDialog.show();
    }

    @Override
    public Object doInBackground(String... urls) {
        // Only the first URL is used; executing with no arguments throws here.
        String url = urls[0];
        File originalFile = null;
        try{
            // get() blocks this worker thread until Glide has the full-size file, which is why the
            // download runs in doInBackground and not on the main thread.
            originalFile = Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get(); // blocking
        } catch(Exception ex){
            // Returning null makes onPostExecute skip the copy and share and report the failure.
            Log.w("SHARE", "Sharing " + url + " failed", ex);
        }

        return originalFile;
    }

    @Override
    public void onPostExecute(Object result) {

        File originalFile = (File) result;
        // The dialog is dismissed only if it is still showing.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(originalFile != null){
            // The copy gets a fixed name under the path returned for ".hf_cache", so every share
            // uses the same file path.
            File shareCouponFile = new File(ActivityPackageHelper.getCacheDirPath(context, ".hf_cache")
                    + "/harbor_freight_coupon.jpg");
            try {
                // A failed copy is reported like a failed download, and no chooser opens on a
                // missing or older file.
                ActivityPackageHelper.copyFile(new File(originalFile.getAbsolutePath()), shareCouponFile);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to download the coupon file!", Toast.LENGTH_SHORT).show();
                return;
            }

            // The Uri points at the copy in the app cache rather than at Glide's downloaded file.
            Uri uriImage = Uri.fromFile(shareCouponFile);
            String subject = context.getString(R.string.app_full_name);
            String bodyText = context.getString(R.string.share_coupon_body);
            Intent shareIntent = new Intent(Intent.ACTION_SEND );
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
            context.startActivity(Intent.createChooser(shareIntent, "Share coupon"));
        } else {
            Toast.makeText(context, "Failed to download the coupon file!", Toast.LENGTH_SHORT).show();
        }
    }

    public ShareCouponTask(Context context) {
        this.context = context;
    }
}
