/*
 * Encodes a Payload13 through c_2 via INSTANCE. At class load, two FieldDescriptor objects
 * numbered 1 and 2 are built with zzah.DEFAULT and empty maps and passed to
 * androidx.appcompat.widget.d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class Payload13Encoder implements c_2 {
    public static final Payload13Encoder INSTANCE = new Payload13Encoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor, properties, descriptor, properties);

        zzah propertyDecoderFactory2 = zzah.DEFAULT;
        FieldDescriptor descriptor2 = new FieldDescriptor(
                2,
                propertyDecoderFactory2);
        HashMap properties2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor2, properties2, descriptor2, properties2);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // Both arguments are cast first; a wrong type throws ClassCastException, and null passes.
        Payload13 payload = (Payload13) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
