/*
 * Reports any error of the request with one toast, using the activity only as the context.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.ShareShoppingListActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

/**
 * A failed share-link request: shareLink stays empty, so the user can try again.
 */
public class ShareErrorListener implements VolleyDataRequester.ResponseErrorListener {

    public final ShareShoppingListActivity activity;

    public ShareErrorListener(ShareShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnError(VolleyError error) {
        Toast.makeText(activity, "Failed to create the share link! Please try it later...", Toast.LENGTH_SHORT).show();
    }
}
