/*
 * Holds the context given by the screen. On an answer it builds a message from the whole JSON
 * response as text, and changes nothing on the screen.
 */
package unnamed;

import android.content.Context;

import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

/**
 * Answer of purchase_item_uploader.php, from either coupon screen. The screen has already told the
 * user that the coupon is in the cart, so the answer is only logged.
 */
public class PurchaseResponseListener implements VolleyDataRequester.JsonResponseListener {

    public final Context context;

    public PurchaseResponseListener(Context context) {
        this.context = context;
    }

    @Override
    public void OnResponse(JSONObject response, Object obj) {
        LogHelper.buildMessage("purchase item >>> ").append(response.toString()).toString();
    }
}
