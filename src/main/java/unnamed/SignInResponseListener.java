/*
 * Takes the JSON answer to the profile post and turns it into a tagged message through LogHelper.
 * The answer changes no state in the activity.
 */
package unnamed;

import com.g2018.hfcoupons.HomeActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

import org.json.JSONObject;

/**
 * The backend's answer to the posted profile (sign_in.php); the header is already filled, so it is
 * only logged.
 */
public class SignInResponseListener implements VolleyDataRequester.JsonResponseListener {

    public final HomeActivity activity;

    public SignInResponseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponse(JSONObject response, Object extraData) {
        // response.toString() renders the whole JSON object, so a large answer makes a long
        // message.
        LogHelper.buildMessage("Sign in>>> ").append(response.toString()).toString();
    }
}
