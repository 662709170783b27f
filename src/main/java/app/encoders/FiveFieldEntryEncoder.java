/*
 * Exposes one shared FiveFieldEntry encoder through INSTANCE. Class initialization creates
 * INSTANCE first and then runs the static block. That block builds protobuf tags 1 to 5 in
 * ascending order, each with zzah.DEFAULT and its own new HashMap, and passes each tag and map to
 * d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class FiveFieldEntryEncoder implements n8.c_2 {

    public static final FiveFieldEntryEncoder INSTANCE = new FiveFieldEntryEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        // Each call receives the tag and its map twice, in the order tag, map, tag, map; the next
        // four tags repeat this pattern.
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
        ProtobufFieldTag tag5 = new ProtobufFieldTag(5, zzah.DEFAULT);
        HashMap fields5 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag5, fields5, tag5, fields5);
    }

    /**
     * Both casts run before anything else. A non-null value that is not a FiveFieldEntry, or a
     * context that is not an n8.d_2, fails here with ClassCastException.
     */
    @Override
    public void a(final Object object, final Object encoderContext) throws IOException {
        FiveFieldEntry entry = (FiveFieldEntry) object;
        n8.d_2 context = (n8.d_2) encoderContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
