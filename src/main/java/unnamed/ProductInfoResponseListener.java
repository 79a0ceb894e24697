package unnamed;

import android.view.View;
import android.widget.Toast;

import com.g2018.hfcoupons.BigCouponActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

/**
 * BigCouponActivity's twin of DetailResponseListener: shows the product details of the answer in
 * the activity's description panel, or a toast when there are none.
 */
public class ProductInfoResponseListener implements VolleyDataRequester.JsonResponseListener {

    public final BigCouponActivity activity;

    public ProductInfoResponseListener(BigCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponse(JSONObject response, Object obj) {
        try {
            String content = response.getString("details");
            if (!content.isEmpty()) {
                activity.descriptionView.setText(content);
                activity.descriptionLayout.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(activity, "No the detailed product information found!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity, "Failed to query product information! Please try it later...", Toast.LENGTH_SHORT).show();
        }
    }
}
