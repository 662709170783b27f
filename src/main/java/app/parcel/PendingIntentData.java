/*
 * Wraps a single PendingIntent so it can travel in a Parcel as SafeParcel field 1.
 * PendingIntentDataCreator reads that field back and skips every other id.
 */
package app.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PendingIntentData extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<PendingIntentData> CREATOR = new PendingIntentDataCreator();
    public final PendingIntent pendingIntent;

    public PendingIntentData(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(out);
        // With the final argument false, a null PendingIntent is left out rather than written, and
        // the creator then rebuilds the object with a null intent.
        SafeParcelWriter.writeParcelable(out, 1, this.pendingIntent, flags, false);
        SafeParcelWriter.finishObjectHeader(out, start);
    }
}
