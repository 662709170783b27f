/*
 * Encodes an EncodingUtils object through c_2 via INSTANCE. The static block builds three
 * FieldDescriptor objects numbered 1 to 3, each with zzah.DEFAULT and a fresh empty HashMap, and
 * passes each to androidx.appcompat.widget.d_2.n. The method a casts its two Object arguments.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class ThreeFieldPayloadEncoder implements c_2 {
    public static final ThreeFieldPayloadEncoder INSTANCE = new ThreeFieldPayloadEncoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        // The descriptor and its own map each reach n twice, in matching order.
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
        // The first argument must be an EncodingUtils and the second a d_2, or the cast throws
        // ClassCastException.
        EncodingUtils encodingUtils = (EncodingUtils) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
