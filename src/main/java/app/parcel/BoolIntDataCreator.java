package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BoolIntDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new BoolIntData[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        boolean flag = false;
        int code = 0;
        while (in.dataPosition() < end) {
            int i = in.readInt();
            switch ((char) i) {
                case '\u0001':
                    flag = SafeParcelReader.readBoolean(in, i);
                    break;
                case '\u0002':
                    code = SafeParcelReader.readInt(in, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new BoolIntData(flag, code);
    }
}
