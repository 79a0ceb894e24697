/*
 * Completion callback for a sign-out Task: when the task ends, a short toast on the LoginActivity
 * says whether it succeeded.
 */
package unnamed;

import android.widget.Toast;

import com.g2018.hfcoupons.login.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Tells the user whether the Google sign-out started from LoginActivity succeeded.
 */
public class SignOutListener implements OnCompleteListener<Void> {
    public final LoginActivity activity;

    public SignOutListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        // A cancelled task is not successful either, so cancelling also shows the failure text.
        String message = task.isSuccessful() ? "Sign out successfully!" : "Sign out failed!";
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
