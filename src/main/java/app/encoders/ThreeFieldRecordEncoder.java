/*
 * Holds one shared ThreeFieldRecord encoder in INSTANCE. On class initialization, INSTANCE is
 * created before the static block runs. That block builds tags 1 to 3 in order, each with
 * zzah.DEFAULT and its own new HashMap, and passes every pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class ThreeFieldRecordEncoder implements n8.c_2 {

    public static final ThreeFieldRecordEncoder INSTANCE = new ThreeFieldRecordEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        ProtobufFieldTag tag1 = new ProtobufFieldTag(1, zzah.DEFAULT);
        HashMap fields1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, fields1, tag1, fields1);
        ProtobufFieldTag tag2 = new ProtobufFieldTag(2, zzah.DEFAULT);
        HashMap fields2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag2, fields2, tag2, fields2);
        ProtobufFieldTag tag3 = new ProtobufFieldTag(3, zzah.DEFAULT);
        HashMap fields3 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag3, fields3, tag3, fields3);
    }

    /**
     * Both casts come first, so a non-null value that is not a ThreeFieldRecord, or a context that
     * is not an n8.d_2, throws ClassCastException.
     */
    @Override
    public void a(Object object, Object objectContext) throws IOException {
        ThreeFieldRecord t = (ThreeFieldRecord) object;
        n8.d_2 context = (n8.d_2) objectContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
