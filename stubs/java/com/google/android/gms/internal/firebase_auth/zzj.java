package com.google.android.gms.internal.firebase_auth;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Firebase Auth's internal Handler subclass zzj (MainThreadExecutor posts through it):
 * only what the first commit's files need to compile.
 */
public class zzj extends Handler {
    public zzj(Looper looper) {
        super(looper);
    }
}
