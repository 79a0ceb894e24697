/*
 * Each tap on the header starts the login screen for a result. HomeActivity.onActivityResult tells
 * this result apart by the request code, so the code must be 100 in both places.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.g2018.hfcoupons.HomeActivity;
import com.g2018.hfcoupons.login.LoginActivity;

/**
 * A tap on the drawer header opens the login screen, as the drawer's login item does; its result
 * (request code 100) fills the header in HomeActivity.onActivityResult.
 */
public class HeadImageClickListener implements View.OnClickListener {

    public final HomeActivity activity;

    public HeadImageClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 100);
    }
}
