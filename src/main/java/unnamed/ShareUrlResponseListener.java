package unnamed;

import com.g2018.hfcoupons.ShareShoppingListActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

/**
 * Shows the share link from a JSON response: stores its "url" on the activity and puts it in the
 * activity's URL text view.
 */
public class ShareUrlResponseListener implements VolleyDataRequester.JsonResponseListener {

    public final ShareShoppingListActivity activity;

    public ShareUrlResponseListener(ShareShoppingListActivity activity)
    {
        this.activity = activity;
    }

   @Override
    public void OnResponse(JSONObject response, Object extraData) {

       // If "url" is missing, the exception is printed and both shareLink and the text view keep
       // their previous contents.
       try {
           activity.shareLink = response.getString("url");
           activity.shareLinkView.setText(activity.shareLink);
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
}
