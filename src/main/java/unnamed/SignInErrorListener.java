/*
 * Shows the message of a failed Volley request as a short toast on the given HomeActivity.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.g2018.hfcoupons.HomeActivity;
import com.g2018.hfcoupons.volley.VolleyDataRequester;

/**
 * A failed profile post (sign_in.php): its message, if any, is shown as a toast.
 */
public class SignInErrorListener implements VolleyDataRequester.ResponseErrorListener {

    public final HomeActivity activity;

    public SignInErrorListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnError(VolleyError error) {
        String message = error.getMessage();
        // An error with no message shows nothing, and no fallback text is used in its place.
        if (message != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
