/*
 * Encodes a Payload7 through c_2 via INSTANCE. The static block builds a single FieldDescriptor
 * numbered 1 with zzah.DEFAULT and an empty map and passes it to androidx.appcompat.widget.d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class SingleFieldEncoder implements c_2 {
    public static final SingleFieldEncoder INSTANCE = new SingleFieldEncoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor, properties, descriptor, properties);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // The casts require a Payload7 and a d_2, else ClassCastException.
        Payload7 payload7 = (Payload7) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
