/*
 * Encodes a Payload16 through c_2 via the shared INSTANCE. The static block builds five
 * FieldDescriptor objects numbered 1 to 5. Each gets zzah.DEFAULT and its own empty HashMap and is
 * handed to androidx.appcompat.widget.d_2.n. The method a casts its two Object arguments.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class Payload16Encoder implements c_2 {
    /**
     * Because static initializers run in textual order, this is created before any descriptor
     * exists.
     */
    public static final Payload16Encoder INSTANCE = new Payload16Encoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        // The descriptor and map each go to n twice; a fresh map per field keeps the five maps
        // separate.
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

        zzah propertyDecoderFactory4 = zzah.DEFAULT;
        FieldDescriptor descriptor4 = new FieldDescriptor(
                4,
                propertyDecoderFactory4);
        HashMap properties4 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor4, properties4, descriptor4, properties4);

        zzah propertyDecoderFactory5 = zzah.DEFAULT;
        FieldDescriptor descriptor5 = new FieldDescriptor(
                5,
                propertyDecoderFactory5);
        HashMap properties5 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor5, properties5, descriptor5, properties5);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // The casts demand a Payload16 and a d_2, throwing ClassCastException otherwise; null
        // passes both.
        Payload16 payload16 = (Payload16) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
