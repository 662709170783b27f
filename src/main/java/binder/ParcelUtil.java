package binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/** Writes binder arguments the way Play services' proxies do. */
public final class ParcelUtil {
    private ParcelUtil() {
    }

    public static void writeInterface(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    /** A present parcelable is written as 1 then its fields; a null one as 0. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
