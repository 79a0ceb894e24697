/*
 * Both methods open the same named preferences file on each call, so any Context of the app reads
 * what another wrote. Values are strings only.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value cache, kept across starts: the last server answers (ds_buffer_*,
 * ds_notification_data) and flags (first_time, notice_v1, copy_barcode). It lives in the private
 * shared preferences file "coupon_cache". An absent key reads as "".
 */
public class CouponCache {
    public static final String PREFERENCES_NAME = "coupon_cache";

    public static String load(Context context, String key) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Written at once (commit), so a later instance or start reads it back.
     */
    public static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, unlike apply.
        editor.commit();
    }
}
