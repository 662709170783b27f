/*
 * Carries an int and a boolean across a Parcel in SafeParcel format, with the ids in the reverse
 * order of BoolIntData: code is field 1 and flag is field 2. IntBoolDataCreator decodes the same
 * ids, so the two must change together.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class IntBoolData extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<IntBoolData> CREATOR = new IntBoolDataCreator();
    public final int code;
    public final boolean flag;

    public IntBoolData(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The start offset is handed to finishObjectHeader, which writes the object's length back
        // into its header.
        int start = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, this.code);
        SafeParcelWriter.writeBoolean(out, 2, this.flag);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
