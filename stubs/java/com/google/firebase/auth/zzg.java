package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzfq;

/**
 * Stand-in for Firebase Auth's internal provider user info zzg (built by ProviderUserInfoCreator
 * from fields 1 to 6 of a parcel): only what the first commit's files need to compile.
 */
public class zzg {
    public zzg(String str, String str2, String str3, zzfq userInfo, String str4, String str5) {
    }
}
