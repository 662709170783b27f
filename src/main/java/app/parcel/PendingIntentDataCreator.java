package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PendingIntentDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new PendingIntentData[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        PendingIntent pendingIntent = null;
        while (in.dataPosition() < end) {
            int i = in.readInt();
            if (((char) i) != '\u0001') {
                SafeParcelReader.skipUnknownField(in, i);
            } else {
                pendingIntent = SafeParcelReader.createParcelable(in, i, PendingIntent.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new PendingIntentData(pendingIntent);
    }
}
