package com.g2018.hfcoupons.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ActivityPackageHelper;

public class OnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast restarts the worker, the image service and the type-101 alarm, in this
        // order.
        ActivityPackageHelper.startCoWorker(context);

        ActivityPackageHelper.startImageService(context);

        ActivityPackageHelper.startAlarm(context, 101);
    }
}
