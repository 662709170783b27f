package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import t5.p;

public final class BoolIntData extends c5.a_2 {
    public static final Parcelable.Creator<BoolIntData> CREATOR = new BoolIntDataCreator();
    public final boolean flag;
    public final int code;

    public BoolIntData(boolean flag, int code) {
        this.flag = flag;
        this.code = code;
    }

    /**
     * Field ids must match BoolIntDataCreator: id 1 is the flag and id 2 is the code. Unknown ids
     * are skipped when reading.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = p.C(out, 20293);
        p.q(out, 1, this.flag);
        p.t(out, 2, this.code);
        p.D(out, start);
    }
}
