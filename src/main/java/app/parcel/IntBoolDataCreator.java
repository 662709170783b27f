package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntBoolDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new IntBoolData[size];
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        int code = 0;
        boolean flag = false;
        while (in.dataPosition() < end) {
            int i = in.readInt();
            switch ((char) i) {
                case '\u0001':
                    code = SafeParcelReader.readInt(in, i);
                    break;
                case '\u0002':
                    flag = SafeParcelReader.readBoolean(in, i);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, i);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return new IntBoolData(code, flag);
    }
}
