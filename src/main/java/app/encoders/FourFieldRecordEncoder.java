/*
 * Holds the single shared FourFieldRecord encoder in INSTANCE. Initializing the class creates
 * INSTANCE and then runs the static block. That block makes field tags 1 through 4 in ascending
 * order, each with zzah.DEFAULT and its own HashMap, and passes each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FourFieldRecordEncoder implements n8.c_2 {

    public static final FourFieldRecordEncoder INSTANCE = new FourFieldRecordEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        // Every call takes the tag and its map twice each, in the order tag, map, tag, map.
        ProtobufFieldTag tag1 = new ProtobufFieldTag(1, zzah.DEFAULT);
        HashMap fields1 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag1, fields1, tag1, fields1);
        ProtobufFieldTag tag2 = new ProtobufFieldTag(2, zzah.DEFAULT);
        HashMap fields2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag2, fields2, tag2, fields2);
        ProtobufFieldTag tag3 = new ProtobufFieldTag(3, zzah.DEFAULT);
        HashMap fields3 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag3, fields3, tag3, fields3);
        ProtobufFieldTag tag4 = new ProtobufFieldTag(4, zzah.DEFAULT);
        HashMap fields4 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag4, fields4, tag4, fields4);
    }

    /**
     * The value is cast to FourFieldRecord and the context to n8.d_2 before anything else. A
     * non-null argument of the wrong type throws ClassCastException.
     */
    @Override
    public void a(final Object object, final Object encoderContext) throws IOException {
        FourFieldRecord e = (FourFieldRecord) object;
        n8.d_2 context = (n8.d_2) encoderContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
