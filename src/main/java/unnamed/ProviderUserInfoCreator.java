/*
 * Rebuilds a zzg from a parcel in the SafeParcel format. createFromParcel reads the object header
 * to find where the data ends. It then reads field headers up to that point, filling five strings
 * and one zzfq by field id. newArray supplies typed zzg arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth.zzfq;
import com.google.firebase.auth.zzg;

public final class ProviderUserInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        zzfq userInfo = null;
        String str4 = null;
        String str5 = null;
        // Fields may come in any order or be missing; missing ones stay null, and unknown ids are
        // skipped rather than rejected.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    str2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    str3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    userInfo = SafeParcelReader.createParcelable(parcel, header, zzfq.CREATOR);
                    break;
                case 5:
                    str4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    str5 = SafeParcelReader.createString(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Fields 1–3 fill the first three arguments, field 4 the zzfq, and fields 5 and 6 the last
        // two.
        return new zzg(str, str2, str3, userInfo, str4, str5);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzg[i];
    }
}
