/*
 * The outer object holds the context and an optional callback. A DownloadTask is an inner
 * instance, so it can reach that callback; it fetches and copies the image on a background thread
 * and reports back on the main thread. The saved file is named by the URL's last path segment, so
 * two URLs that end in the same name overwrite one copy.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Saves a coupon image into the app's files folder (.hf_cache, as ShareCouponTask uses) under the
 * image's own file name, then tells the callback.
 */
public class ImageDownloader {

    /**
     * Told on the main thread once the image is saved.
     */
    public interface DownloadCallback {
        void onDownloadFinished();
    }

    public final Context context;
    /**
     * May stay null; onPostExecute checks it before calling.
     */
    public DownloadCallback callback;

    public ImageDownloader(Context context) {
        this.context = context;
    }

    /**
     * execute(url): fetches the original image through Glide off the main thread and copies it.
     */
    public class DownloadTask extends AsyncTask<String, Integer, File> {

        public final Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public File doInBackground(String... urls) {
            String url = urls[0];
            try {
                // get() blocks.
                File originalFile = Glide.with(context).load(url)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                // A URL with no path segment gives a null child name. That throws and ends in the
                // catch like any other failure.
                File savedFile = new File(ActivityPackageHelper.getCacheDirPath(context, ".hf_cache"),
                        Uri.parse(url).getLastPathSegment());
                ActivityPackageHelper.copyFile(originalFile, savedFile);
                return savedFile;
            } catch (Exception ex) {
                Log.w("DOWNLOAD", "Saving " + url + " failed", ex);
                // null is the failure signal that onPostExecute checks.
                return null;
            }
        }

        /**
         * A failed download is not reported to the callback.
         */
        @Override
        public void onPostExecute(File savedFile) {
            if (savedFile != null && callback != null) {
                callback.onDownloadFinished();
            }
        }
    }
}
