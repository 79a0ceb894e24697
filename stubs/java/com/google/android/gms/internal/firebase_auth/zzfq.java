package com.google.android.gms.internal.firebase_auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Firebase Auth's internal parcelable user info zzfq (read by ProviderUserInfoCreator
 * through its CREATOR): only what the first commit's files need to compile. It carries no data.
 */
public class zzfq implements Parcelable {
    public static final Parcelable.Creator<zzfq> CREATOR = new Parcelable.Creator<zzfq>() {
        @Override
        public zzfq createFromParcel(Parcel parcel) {
            return new zzfq();
        }

        @Override
        public zzfq[] newArray(int size) {
            return new zzfq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
