package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import t5.p;

public final class IntBoolData extends c5.a_2 {
    public static final Parcelable.Creator<IntBoolData> CREATOR = new IntBoolDataCreator();
    public final int code;
    public final boolean flag;

    public IntBoolData(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    /**
     * The ids are swapped relative to BoolIntData: id 1 is the code and id 2 is the flag, and
     * IntBoolDataCreator must match.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = p.C(out, 20293);
        p.t(out, 1, this.code);
        p.q(out, 2, this.flag);
        p.D(out, start);
    }
}
