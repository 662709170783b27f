/*
 * Encodes a Payload5 through c_2 via the shared INSTANCE. At class load, six FieldDescriptor
 * objects numbered 1 to 6 are built. Each is paired with zzah.DEFAULT and its own empty HashMap
 * and handed to androidx.appcompat.widget.d_2.n. The method a casts the payload and the d_2
 * context.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class SixFieldEncoder implements c_2 {
    /**
     * Created before the static block, since static initializers run top to bottom.
     */
    public static final SixFieldEncoder INSTANCE = new SixFieldEncoder();

    static {
        // All six fields share zzah.DEFAULT and differ only by number.
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        HashMap properties = new HashMap<>();
        // The descriptor and its map each go to n twice, in the same order.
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

        zzah propertyDecoderFactory6 = zzah.DEFAULT;
        // Field 6 ends the sequence; numbers 1 to 6 carry no gaps or repeats.
        FieldDescriptor descriptor6 = new FieldDescriptor(
                6,
                propertyDecoderFactory6);
        HashMap properties6 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor6, properties6, descriptor6, properties6);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // A wrong type for either argument throws ClassCastException; null passes both casts.
        Payload5 payload5 = (Payload5) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
