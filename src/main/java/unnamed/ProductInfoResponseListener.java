/*
 * Keeps the activity and passes every answer, with the activity's description view and layout, to
 * DetailResponseListener.show. That method decides between filling the panel and showing the
 * toast.
 */
package unnamed;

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
    public void OnResponse(JSONObject response, Object extraData) {
        DetailResponseListener.show(activity, activity.descriptionView, activity.descriptionLayout, response);
    }
}
