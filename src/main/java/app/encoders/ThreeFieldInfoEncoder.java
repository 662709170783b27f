/*
 * Exposes one shared ThreeFieldInfo encoder as INSTANCE. When the class initializes, INSTANCE is
 * created and then the static block builds tags 1 to 3 in order. Each tag gets zzah.DEFAULT and a
 * new HashMap, and each pair is given to d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

public final class ThreeFieldInfoEncoder implements n8.c_2 {

    public static final ThreeFieldInfoEncoder INSTANCE = new ThreeFieldInfoEncoder();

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
     * The casts run before anything else, so a non-null value that is not a ThreeFieldInfo, or a
     * context that is not an n8.d_2, fails with ClassCastException.
     */
    @Override
    public void a(Object obj, Object objContext) throws IOException {
        ThreeFieldInfo info = (ThreeFieldInfo) obj;
        n8.d_2 context = (n8.d_2) objContext;
        // Always fails with a NullPointerException
        throw null;
    }
}
