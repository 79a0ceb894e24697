/*
 * Stores a notification payload, sends the boot broadcast and checks that it schedules a repeating
 * alarm aimed at AlarmReceiver, keeping that alarm's PendingIntent for the tests. Each test then
 * shifts the default time zone so the local hour falls inside or outside the hours the receiver
 * accepts. It fires the alarm and reads the posted notifications back from the shadow
 * NotificationManager.
 */
package com.g2018.hfcoupons.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.CouponCache;

/** The boot receiver schedules the coupon alarm; the alarm posts the stored coupon notification. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, before localHour changes the default, so
     * restoreZone can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();
    PendingIntent alarm;

    @Before
    public void bootSchedulesTheAlarm() {
        // HomeActivity stores the coupon_notification.php answer under this key.
        CouponCache.save(app, "ds_notification_data", "{\"title\":\"New coupons\",\"message\":\"Liquidation coupons are in.\"}");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The alarm repeats every half day, and booting alone must post nothing.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, scheduled.interval);
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(101, fired.getIntExtra("alarm_type_param", 0));
        assertTrue(notifications().isEmpty());
        alarm = scheduled.operation;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Moves the device-local clock to the given hour of today by changing its time zone. */
    static void localHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks the offset in -12..11 that turns the current UTC hour into the wanted local hour:
        // for hour 12 at UTC hour 20, floorMod(4, 24) - 12 gives -8, and 20 - 8 is 12.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+03d writes a sign and two digits, so -8 becomes GMT-08:00 and 0 becomes GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    java.util.List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void anAlarmInsideTheHoursPostsTheStoredNotification() throws Exception {
        localHour(12);
        // Sending the kept PendingIntent delivers the broadcast as the alarm would, and idling
        // runs the receiver.
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
        assertEquals("New coupons", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Liquidation coupons are in.", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anAlarmBeforeFiveDoesNothing() throws Exception {
        // At local hour 2 the receiver posts nothing even though a payload is stored.
        localHour(2);
        alarm.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
    }
}
