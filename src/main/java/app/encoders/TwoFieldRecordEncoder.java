/*
 * Provides a single shared TwoFieldRecord encoder through INSTANCE. Class initialization creates
 * INSTANCE and then runs the static block, which builds tags 1 and 2 with zzah.DEFAULT and fresh
 * HashMaps and hands each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class TwoFieldRecordEncoder implements n8.c_2 {
    public static final TwoFieldRecordEncoder INSTANCE = new TwoFieldRecordEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        ProtobufFieldTag tag1 = new ProtobufFieldTag(1, zzah.DEFAULT);
        HashMap fields1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, fields1, tag1, fields1);
        ProtobufFieldTag tag2 = new ProtobufFieldTag(2, zzah.DEFAULT);
        HashMap fields2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag2, fields2, tag2, fields2);
    }

    /**
     * The value is cast to TwoFieldRecord and the context to n8.d_2 before anything else, so a
     * non-null argument of the wrong type fails with ClassCastException.
     */
    @Override
    public void a(Object obj, Object enc) throws IOException {
        TwoFieldRecord e = (TwoFieldRecord) obj;
        n8.d_2 context = (n8.d_2) enc;
        // Always fails with a NullPointerException
        throw null;
    }
}
