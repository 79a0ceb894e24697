package unnamed;

import android.view.View;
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
    public void OnResponse(JSONObject response, Object obj) {
        try{
            // getString throws when "details" is absent, so that case shows the failure toast, not
            // the not-found one.
            String content = response.getString("details");
            // An empty string counts as no details and leaves the layout's visibility unchanged.
            if(content != null && content.isEmpty() == false){
                activity.descriptionView.setText(content);
                activity.descriptionLayout.setVisibility(View.VISIBLE);
            } else{
                Toast.makeText(activity, "No the detailed product information found!", Toast.LENGTH_SHORT).show();
            }
        } catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(activity, "Failed to query product information! Please try it later...", Toast.LENGTH_SHORT).show();
        }
    }
}
