/*
 * Every date passes through one strict parser, so each compare and reformat rejects malformed text
 * with IllegalArgumentException, while the writers always emit zero-padded yyyy-MM-dd from a
 * Calendar. The version check, the first-launch work and startAlarm form a start-up chain: a
 * changed version code reruns onFirstLaunch, which schedules the type-101 alarm, and each
 * scheduling first posts the stored coupon notification if that alarm was already pending. The URL
 * builders all start from buildCouponUrl and append one query parameter.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.g2018.hfcoupons.alarm.AlarmReceiver;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: dates, package, cache folder, upload-list URLs, the coupon alarm.
 * <p>
 * Dates that the app stores, compares and sends are local calendar days written yyyy-MM-dd, so
 * that their text sorts like the dates; only toDisplayDate writes another form.
 */
public class ActivityPackageHelper {
    /**
     * Fixed width with zero padding keeps text order equal to date order: a month written 09 sorts
     * before 10, while a bare 9 would sort after it.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String DISPLAY_DATE_PATTERN = "MM/dd/yyyy";
    // The one package this app ships as; the provider authority and the manifest name it too.
    public static final String APP_PACKAGE = "com.g2018.hfcoupons";
    // The uploaded-coupons list of an email:
    //   GET UPLOADED_COUPONS_URL?email=<url-encoded email>[&sort=description|date][&t=<millis>]
    // sort=description orders by description, sort=date by expiry date, none keeps the upload
    // order; t only makes the URL new and is ignored by the server.
    public static final String UPLOADED_COUPONS_URL = "https://www.coupons-app.example/harbor_freight/uploaded_coupons.php";
    public static final String NOTIFICATION_CHANNEL = "coupon_notification";

    /**
     * Today plus the given number of days: daysAgo(0) is today, daysAgo(-90) ninety days ago.
     */
    public static String daysAgo(int days) {
        // The device's default time zone decides which day counts as today. add carries across
        // month and year ends, so -90 taken early in a year lands in the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(calendar);
    }

    public static String currentDate() {
        return daysAgo(0);
    }

    public static String formatDate(Calendar calendar) {
        // Locale.US keeps ASCII digits whatever the device locale. A new formatter on each call
        // means no SimpleDateFormat is shared, since that class is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(calendar.getTime());
    }

    /**
     * Negative, zero or positive as the first day is before, on or after the second.
     */
    public static int compareDates(String first, String second) {
        // Both arguments go through the strict parser, so if either is malformed the method throws
        // IllegalArgumentException instead of returning an order.
        return parseDate(first).compareTo(parseDate(second));
    }

    /**
     * A yyyy-MM-dd date as the screens show it (MM/dd/yyyy).
     */
    public static String toDisplayDate(String date) {
        // Throws on a malformed date, as compareDates does.
        return new SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.US).format(parseDate(date));
    }

    /**
     * The date as the server takes it: yyyy-MM-dd, with zero-padded month and day.
     */
    public static String toApiDate(String date) {
        // Parsing ignores the pattern's letter counts for numbers, so a month written 1 and a day
        // written 5 are read and come back as 01 and 05; an already padded date comes back
        // unchanged.
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(parseDate(date));
    }

    /**
     * Throws IllegalArgumentException for text that is no yyyy-MM-dd date.
     */
    private static Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        // Without leniency a month 13 or a day 32 is rejected instead of rolling over into the
        // following month or year.
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            // Wrapping in an unchecked exception spares callers a throws clause; the
            // ParseException is kept as the cause.
            throw new IllegalArgumentException("Not a " + DATE_PATTERN + " date: " + date, e);
        }
    }

    /**
     * The package name that the app sends to its servers.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The search screens run only as this app: a copy installed under another package name is
     * closed when its search answer arrives.
     */
    public static void checkPackage(Activity activity) {
        // Any package name other than the constant finishes the activity, which ends that screen
        // but not the process.
        if (!APP_PACKAGE.equals(getPackageName(activity))) {
            activity.finish();
        }
    }

    /**
     * The first start after an install starts what the boot receiver restarts after a reboot:
     * the worker, the image service and the type-101 alarm.
     */
    public static void onFirstLaunch(Context context) {
        startCoWorker(context);
        startImageService(context);
        startAlarm(context, 101);
    }

    /**
     * Keeps the installed version code under "app_version"; the first start of a new version
     * after an update does the first-launch work again.
     */
    public static void checkAppVersion(Context context) {
        String version;
        try {
            // If the package info cannot be read, the stored version is left untouched, so the
            // check runs again on the next start.
            version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return;
        }
        String stored = CouponCache.load(context, "app_version");
        // Trace: with nothing stored yet the load reads empty, so the version is saved and
        // onFirstLaunch is skipped. Stored 5 with installed 6 saves 6 and reruns onFirstLaunch.
        // Stored 6 with installed 6 does nothing.
        if (!version.equals(stored)) {
            CouponCache.save(context, "app_version", version);
            if (!stored.isEmpty()) {
                onFirstLaunch(context);
            }
        }
    }

    /**
     * The named folder in the app's external cache (the internal cache when no external storage
     * is mounted).
     */
    public static String getCacheDirPath(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, name).getAbsolutePath();
    }

    public static void createCacheDir(Context context, String name) {
        // mkdirs creates missing parent folders too and leaves an existing folder as it is.
        new File(getCacheDirPath(context, name)).mkdirs();
    }

    /**
     * Copies source over target.
     */
    public static void copyFile(File source, File target) throws IOException {
        // The target is truncated before writing, and both streams are closed even when the copy
        // throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /**
     * Copies to the end of in but neither flushes nor closes either stream. The caller owns both,
     * as the try-with-resources blocks in copyFile and ImageSelectActivity show.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // read blocks until at least one byte is available or returns -1 at the end, which ends
        // the loop.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    public static String buildCouponUrl(Context context, String email) {
        // Uri.encode escapes reserved characters, so the @ of an address becomes %40 and a +
        // becomes %2B, keeping the whole address one query value.
        return UPLOADED_COUPONS_URL + "?email=" + Uri.encode(email);
    }

    /**
     * The list sorted by "description" or "date" (expiry date).
     */
    public static String buildSortQuery(Context context, String sort, String email) {
        // The sort value is encoded as well; description and date pass through unchanged.
        return buildCouponUrl(context, email) + "&sort=" + Uri.encode(sort);
    }

    /**
     * The list as a URL not asked before, so that no cached answer from before an upload comes
     * back.
     */
    public static String getRefreshedMyUploadsUrl(Context context, String email) {
        // The millisecond clock changes between calls, so each refresh is a distinct request URL
        // and a cache keyed by URL misses.
        return buildCouponUrl(context, email) + "&t=" + System.currentTimeMillis();
    }

    /**
     * Nothing: no part of the app is a worker that could be started.
     */
    public static void startCoWorker(Context context) {
    }

    /**
     * Nothing: no part of the app is an image service that could be started.
     */
    public static void startImageService(Context context) {
    }

    /**
     * (Re)schedules the alarm of the given type, which then comes every 12 hours to AlarmReceiver
     * with the type in alarm_type_param; twelve hours apart, at least one of two alarms falls
     * outside the hours AlarmReceiver ignores. When an alarm scheduled before is handled, the
     * coupon notification that HomeActivity stored under ds_notification_data is posted first.
     */
    public static void startAlarm(Context context, int type) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Extras take no part in PendingIntent matching. The request code, set to type below,
        // keeps alarms of different types apart.
        intent.putExtra("alarm_type_param", type);
        // The alarm's PendingIntent lasts from its scheduling until a reboot, so it exists when an
        // alarm comes due, but not at a boot or at the first start.
        if (PendingIntent.getBroadcast(context, type, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            postCouponNotification(context, type);
        }
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this type and refreshes its
        // extras, so the alarm manager replaces the old schedule instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm comes about 12 hours from now. Each call restarts the schedule from the
        // current time, so it pushes the next alarm back.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
    }

    /**
     * The stored answer of coupon_notification.php is a JSON object {"title": ..., "message": ...};
     * a tap opens the app (HomeActivity). Nothing is posted while no answer with a title is stored.
     */
    private static void postCouponNotification(Context context, int type) {
        JSONObject data;
        try {
            // An absent or unparsable stored answer makes the JSON parser throw, and then nothing
            // is posted.
            data = new JSONObject(CouponCache.load(context, "ds_notification_data"));
        } catch (Exception e) {
            return;
        }
        String title = data.optString("title");
        // optString gives empty text for a missing title, which is treated as no answer.
        if (title.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists makes no second channel, so this can run
            // on every alarm.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Coupons",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(data.optString("message"))
                .setContentIntent(open)
                .setAutoCancel(true);
        // The alarm type is the notification id, so a later alarm of the same type replaces its
        // earlier notification instead of stacking.
        manager.notify(type, builder.build());
    }
}
