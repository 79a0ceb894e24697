/*
 * All state lives in one private preferences file, so the values survive restarts and are shared
 * by every RateHelper instance. Each write uses commit, which returns only after the value is
 * stored. Each of the dialog's three buttons writes one outcome: a flag, or a reset of both
 * counters.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.g2018.hfcoupons.R;

import java.util.Date;

/**
 * Rating reminder: keeps the launch count and the first-hit date in the "erd_rating" preferences
 * (HomeActivity counts in onStart and checks in onResume) and shows the dialog once it is due.
 */
public class RateHelper {

    public final Context context;
    public final SharedPreferences preferences;

    public RateHelper(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("erd_rating", Context.MODE_PRIVATE);
    }

    public void saveFirstHitDate() {
        // Stored as milliseconds since the epoch, so a later check can subtract it from the
        // current time.
        preferences.edit().putLong("KEY_FIRST_HIT_DATE", new Date().getTime()).commit();
    }

    public void saveLaunchTimes(int launchTimes) {
        // The value is stored as given; the caller does the counting.
        preferences.edit().putInt("KEY_LAUNCH_TIMES", launchTimes).commit();
    }

    /**
     * Rate opens the store page and sets KEY_WAS_RATED, as the drawer's rate item does; Never sets
     * KEY_NEVER_REMINDER; Later counts launches and days again from now.
     */
    public void showRatingDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.erd_title)
                .setMessage(R.string.erd_message)
                .setPositiveButton(R.string.erd_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page is found by the running app's package name.
                        // FLAG_ACTIVITY_NEW_TASK lets the page start from a context that is not an
                        // activity.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        preferences.edit().putBoolean("KEY_WAS_RATED", true).commit();
                    }
                })
                .setNeutralButton(R.string.erd_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Zero launches and the current time restart both measures from this
                        // moment.
                        saveLaunchTimes(0);
                        saveFirstHitDate();
                    }
                })
                .setNegativeButton(R.string.erd_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean("KEY_NEVER_REMINDER", true).commit();
                    }
                })
                .show();
    }
}
