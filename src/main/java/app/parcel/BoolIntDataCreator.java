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
        int end = SafeParcelReader.o(in);
        boolean flag = false;
        int code = 0;
        while (in.dataPosition() < end) {
            int i = in.readInt();
            switch ((char) i) {
                case '\u0001':
                    flag = SafeParcelReader.h(in, i);
                    break;
                case '\u0002':
                    code = SafeParcelReader.j(in, i);
                    break;
                default:
                    SafeParcelReader.n(in, i);
                    break;
            }
        }
        SafeParcelReader.g(in, end);
        return new BoolIntData(flag, code);
    }
}
