package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import t5.p;

public final class PendingIntentData extends c5.a_2 {
    public static final Parcelable.Creator<PendingIntentData> CREATOR = new PendingIntentDataCreator();
    public final PendingIntent pendingIntent;

    public PendingIntentData(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    /**
     * Field id 1 carries the PendingIntent. PendingIntentDataCreator leaves it null when that
     * field is absent.
     */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = p.C(out, 20293);
        p.w(out, 1, this.pendingIntent, flags);
        p.D(out, start);
    }
}
