/*
 * Supplies one shared ModelEvent encoder through INSTANCE. When the class first initializes,
 * INSTANCE is created and then the static block runs. That block builds protobuf tags 1 to 4 in
 * order, each with zzah.DEFAULT and a new HashMap, and gives every pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class ModelEventEncoder implements n8.c_2 {
    public static final ModelEventEncoder INSTANCE = new ModelEventEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        // The call takes the tag and its map twice each, and tags 2 to 4 repeat the pattern.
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
     * The casts run first, so a non-null value that is not a ModelEvent, or a context that is not
     * an n8.d_2, throws ClassCastException.
     */
    @Override
    public void a(Object obj, Object encoderContext) throws IOException {
        ModelEvent modelEvent = (ModelEvent) obj;
        n8.d_2 context = (n8.d_2) encoderContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
