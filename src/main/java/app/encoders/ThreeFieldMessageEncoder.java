/*
 * Supplies a single shared ThreeFieldMessage encoder through INSTANCE. First class initialization
 * builds INSTANCE and then runs the static block. That block creates field tags 1 through 3 in
 * ascending order, each with zzah.DEFAULT and a fresh HashMap, and hands each pair to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class ThreeFieldMessageEncoder implements n8.c_2 {

    public static final ThreeFieldMessageEncoder INSTANCE = new ThreeFieldMessageEncoder();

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
     * The value is cast to ThreeFieldMessage and the context to n8.d_2 first, so a non-null
     * argument of any other type throws ClassCastException here.
     */
    @Override
    public void a(Object obj, Object valueContext) throws IOException {
        ThreeFieldMessage g = (ThreeFieldMessage) obj;
        n8.d_2 context = (n8.d_2) valueContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
