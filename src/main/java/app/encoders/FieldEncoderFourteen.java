/*
 * Shares one encoder for RecordTwelve values; class initialization builds tags 3, 4 and 5, each
 * with zzah.DEFAULT and its own empty HashMap, and passes each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FieldEncoderFourteen implements n8.c_2 {
    public static final FieldEncoderFourteen INSTANCE = new FieldEncoderFourteen();

    // One tag and property map per encoded field; tags start at 3
    static {
        // Tags 3, 4 and 5 all share this zzah.DEFAULT constant and differ only by number, with no
        // gaps between them.
        zzah encoding3 = zzah.DEFAULT;
        FieldTag tag3 = new FieldTag(3, encoding3);
        HashMap properties3 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag3, properties3, tag3, properties3);
        zzah encoding4 = zzah.DEFAULT;
        FieldTag tag4 = new FieldTag(4, encoding4);
        HashMap properties4 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag4, properties4, tag4, properties4);
        zzah encoding5 = zzah.DEFAULT;
        FieldTag tag5 = new FieldTag(5, encoding5);
        HashMap properties5 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag5, properties5, tag5, properties5);
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value that is not a RecordTwelve, or a context that is not an n8.d_2, fails these
        // casts with ClassCastException.
        RecordTwelve record = (RecordTwelve) value;
        n8.d_2 ctx = (n8.d_2) context;
        throw null;
    }
}
