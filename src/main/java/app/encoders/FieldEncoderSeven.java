/*
 * Shares one encoder for RecordSeven values; class initialization builds tags numbered 1 to 6,
 * each with zzah.DEFAULT and its own empty HashMap, and passes each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FieldEncoderSeven implements n8.c_2 {
    /**
     * Static initializers run in textual order, so this instance is built before the tag block
     * below executes.
     */
    public static final FieldEncoderSeven INSTANCE = new FieldEncoderSeven();

    // One tag and property map per encoded field
    static {
        // All six tags take this same zzah.DEFAULT constant, so they differ only by number.
        zzah encoding1 = zzah.DEFAULT;
        FieldTag tag1 = new FieldTag(1, encoding1);
        // A fresh map per tag keeps any entries for one field apart from the others.
        HashMap properties1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, properties1, tag1, properties1);
        zzah encoding2 = zzah.DEFAULT;
        FieldTag tag2 = new FieldTag(2, encoding2);
        HashMap properties2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag2, properties2, tag2, properties2);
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
        zzah encoding6 = zzah.DEFAULT;
        FieldTag tag6 = new FieldTag(6, encoding6);
        HashMap properties6 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag6, properties6, tag6, properties6);
    }

    @Override
    public final void a(Object value, Object context) throws IOException {
        // Anything other than a RecordSeven value or an n8.d_2 context fails these casts with
        // ClassCastException; null passes both.
        RecordSeven record = (RecordSeven) value;
        n8.d_2 ctx = (n8.d_2) context;
        throw null;
    }
}
