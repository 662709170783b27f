/*
 * Encodes a Payload9 through c_2 via INSTANCE. Loading the class builds three FieldDescriptor
 * objects numbered 1 to 3, each with zzah.DEFAULT and a new empty HashMap, and passes each to
 * androidx.appcompat.widget.d_2.n. The method a casts its arguments.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class ThreeFieldEncoder implements c_2 {
    public static final ThreeFieldEncoder INSTANCE = new ThreeFieldEncoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        // The descriptor and map go to n twice each, in the same order.
        androidx.appcompat.widget.d_2.n(descriptor, properties, descriptor, properties);

        zzah propertyDecoderFactory2 = zzah.DEFAULT;
        FieldDescriptor descriptor2 = new FieldDescriptor(
                2,
                propertyDecoderFactory2);
        HashMap properties2 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor2, properties2, descriptor2, properties2);

        zzah propertyDecoderFactory3 = zzah.DEFAULT;
        FieldDescriptor descriptor3 = new FieldDescriptor(
                3,
                propertyDecoderFactory3);
        HashMap properties3 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor3, properties3, descriptor3, properties3);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // The casts require a Payload9 and a d_2; other types throw ClassCastException, while null
        // passes.
        Payload9 payload9 = (Payload9) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
