/*
 * Shares one encoder for RecordEight values; class initialization builds tags numbered 1 and 2,
 * each with zzah.DEFAULT and its own empty HashMap, and passes each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FieldEncoderEight implements n8.c_2 {
    public static final FieldEncoderEight INSTANCE = new FieldEncoderEight();

    // One tag and property map per encoded field
    static {
        zzah encoding1 = zzah.DEFAULT;
        FieldTag tag1 = new FieldTag(1, encoding1);
        HashMap properties1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, properties1, tag1, properties1);
        zzah encoding2 = zzah.DEFAULT;
        FieldTag tag2 = new FieldTag(2, encoding2);
        HashMap properties2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag2, properties2, tag2, properties2);
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // A value that is not a RecordEight, or a context that is not an n8.d_2, fails these casts
        // with ClassCastException.
        RecordEight record = (RecordEight) value;
        n8.d_2 ctx = (n8.d_2) context;
        throw null;
    }
}
