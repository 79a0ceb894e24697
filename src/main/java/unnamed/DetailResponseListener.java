/*
 * Handles a JSON answer for the coupon search screen by putting its "details" text into the
 * screen's description panel and showing the panel. When the text is empty, or the answer cannot
 * be read, a toast is shown instead.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.g2018.hfcoupons.BigCouponSearchActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

public class DetailResponseListener implements VolleyDataRequester.JsonResponseListener {

    public final BigCouponSearchActivity activity;

    public DetailResponseListener(BigCouponSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponse(JSONObject response, Object extraData) {
        // extraData is ignored; the text goes to the activity's own description view and layout.
        show(activity, activity.descriptionView, activity.descriptionLayout, response);
    }

    /**
     * Shows the answer's product details in the screen's description panel, or a toast when there
     * are none. BigCouponActivity's ProductInfoResponseListener shows them the same way.
     */
    public static void show(Context activity, TextView descriptionView, View descriptionLayout, JSONObject response) {
        try{
            // getString throws a JSONException when the "details" key is absent, and the catch
            // below turns that into the failure toast.
            String content = response.getString("details");
            if(content != null && content.isEmpty() == false){
                descriptionView.setText(content);
                // The panel is only made visible here; on the empty path its visibility is left as
                // it was.
                descriptionLayout.setVisibility(View.VISIBLE);
            } else{
                Toast.makeText(activity, "No the detailed product information found!", Toast.LENGTH_SHORT).show();
            }
        } catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(activity, "Failed to query product information! Please try it later...", Toast.LENGTH_SHORT).show();
        }
    }
}
