/*
 * Shares one encoder for RecordFour values; class initialization builds a single tag numbered 1
 * with zzah.DEFAULT and an empty HashMap and passes them to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FieldEncoderFour implements n8.c_2 {
    public static final FieldEncoderFour INSTANCE = new FieldEncoderFour();

    // One tag and property map per encoded field
    static {
        zzah encoding1 = zzah.DEFAULT;
        FieldTag tag1 = new FieldTag(1, encoding1);
        HashMap properties1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, properties1, tag1, properties1);
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Anything other than a RecordFour value or an n8.d_2 context fails these casts with
        // ClassCastException.
        RecordFour record = (RecordFour) value;
        n8.d_2 ctx = (n8.d_2) context;
        throw null;
    }
}
