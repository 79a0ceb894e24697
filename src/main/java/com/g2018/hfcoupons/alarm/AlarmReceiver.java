package com.g2018.hfcoupons.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import unnamed.ActivityPackageHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra falls back to 101, the same alarm type the boot receiver starts.
        int alarmType = intent.getIntExtra("alarm_type_param", 101);

        if (isActiveHour()) {
            ActivityPackageHelper.startAlarm(context, alarmType);
        }
    }

    /**
     * True from 05:00 through 23:59 device-local time; alarms arriving in hours 0 to 4 are
     * ignored.
     */
    public boolean isActiveHour() {
        int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return curHour >= 5 && curHour <= 23;
    }
}
