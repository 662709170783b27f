/*
 * Carries a boolean and an int across a Parcel in SafeParcel format, with flag as field 1 and code
 * as field 2. BoolIntDataCreator reads these ids back and skips unknown ones, so any id change
 * here must be matched there.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class BoolIntData extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<BoolIntData> CREATOR = new BoolIntDataCreator();
    public final boolean flag;
    public final int code;

    public BoolIntData(boolean flag, int code) {
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The start offset must reach finishObjectHeader, which records the object's total size so
        // readers can skip it.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeBoolean(out, 1, this.flag);
        SafeParcelWriter.writeInt(out, 2, this.code);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
