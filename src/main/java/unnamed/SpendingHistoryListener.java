/*
 * Passes each JSON response, together with the stored activity, to
 * SpendingHistoryActivity.buildChartFor; the tag is ignored.
 */
package unnamed;

import com.g2018.hfcoupons.receipts.SpendingHistoryActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

public class SpendingHistoryListener implements VolleyDataRequester.JsonResponseListener {

    public final SpendingHistoryActivity activity;

    public SpendingHistoryListener(SpendingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponse(JSONObject response, Object tag) {
        SpendingHistoryActivity.buildChartFor(activity, response);
    }
}
