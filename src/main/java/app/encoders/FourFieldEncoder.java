/*
 * Encodes a Payload6 through c_2, using the shared INSTANCE. At class load, four FieldDescriptor
 * objects numbered 1 to 4 are built. Each gets zzah.DEFAULT and its own empty HashMap and is
 * passed to androidx.appcompat.widget.d_2.n. The method a casts its arguments to Payload6 and d_2.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class FourFieldEncoder implements c_2 {
    /**
     * Built before the static block runs, because static initializers run top to bottom.
     */
    public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

    static {
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        // Each of the four descriptors is passed to n together with its own map, both given twice.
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
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // A wrong argument type fails here with ClassCastException; null passes either cast.
        Payload6 payload6 = (Payload6) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
