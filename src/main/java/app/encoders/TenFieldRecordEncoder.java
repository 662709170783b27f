/*
 * Exposes a single shared TenFieldRecord encoder as INSTANCE. Class initialization creates
 * INSTANCE and then runs the static block. That block builds ten protobuf field tags numbered 1
 * through 10 in ascending order. Each tag is paired with zzah.DEFAULT and its own new HashMap, and
 * each tag and map are handed to d_2.n before the next tag is built.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class TenFieldRecordEncoder implements n8.c_2 {
    public static final TenFieldRecordEncoder INSTANCE = new TenFieldRecordEncoder();

    // Registers the protobuf tags of the encoded fields
    static {
        // Each call receives the tag and its map twice, in the order tag, map, tag, map, and tags
        // 2 to 10 follow exactly the same shape.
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
        ProtobufFieldTag tag6 = new ProtobufFieldTag(6, zzah.DEFAULT);
        HashMap fields6 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag6, fields6, tag6, fields6);
        ProtobufFieldTag tag7 = new ProtobufFieldTag(7, zzah.DEFAULT);
        HashMap fields7 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag7, fields7, tag7, fields7);
        ProtobufFieldTag tag8 = new ProtobufFieldTag(8, zzah.DEFAULT);
        HashMap fields8 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag8, fields8, tag8, fields8);
        ProtobufFieldTag tag9 = new ProtobufFieldTag(9, zzah.DEFAULT);
        HashMap fields9 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag9, fields9, tag9, fields9);
        // Tag 10 is the highest; a further field would continue the sequence at 11 with the same
        // three-step pattern.
        ProtobufFieldTag tag10 = new ProtobufFieldTag(10, zzah.DEFAULT);
        HashMap fields10 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(tag10, fields10, tag10, fields10);
    }

    /**
     * The value is cast to TenFieldRecord and the context to n8.d_2 before anything else. A
     * non-null argument of another type fails here with ClassCastException, and none of the ten
     * fields is read.
     */
    @Override
    public void a(Object obj, Object ctx) throws IOException {
        TenFieldRecord record = (TenFieldRecord) obj;
        n8.d_2 context = (n8.d_2) ctx;
        // Always fails with a NullPointerException
        throw null;
    }
}
