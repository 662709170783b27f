/*
 * Encodes a Payload8 through the c_2 interface, using one shared INSTANCE. When the class loads,
 * the static block builds eight FieldDescriptor objects numbered 1 to 8. Each is paired with
 * zzah.DEFAULT and its own empty HashMap, and the pair is handed to
 * androidx.appcompat.widget.d_2.n. The method a receives the payload and a d_2 as plain Objects
 * and casts them before doing anything else.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class EightFieldEncoder implements c_2 {
    /**
     * Java runs static initializers in textual order, so this instance is created before the
     * static block below has built any descriptor.
     */
    public static final EightFieldEncoder INSTANCE = new EightFieldEncoder();

    static {
        // Every field in this block takes the same zzah.DEFAULT value; the fields differ only in
        // the number given to FieldDescriptor.
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        // Each field gets a fresh raw HashMap, so no two descriptors share one map object.
        HashMap properties = new HashMap<>();
        // The descriptor and its map are each passed to n twice, in the same order; both are
        // locals of this block.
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
        FieldDescriptor descriptor6 = new FieldDescriptor(
                6,
                propertyDecoderFactory6);
        HashMap properties6 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor6, properties6, descriptor6, properties6);

        zzah propertyDecoderFactory7 = zzah.DEFAULT;
        FieldDescriptor descriptor7 = new FieldDescriptor(
                7,
                propertyDecoderFactory7);
        HashMap properties7 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor7, properties7, descriptor7, properties7);

        zzah propertyDecoderFactory8 = zzah.DEFAULT;
        // Numbers run 1 through 8 with no gaps or repeats, so a new field would take 9.
        FieldDescriptor descriptor8 = new FieldDescriptor(
                8,
                propertyDecoderFactory8);
        HashMap properties8 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor8, properties8, descriptor8, properties8);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // A non-Payload8 obj or a non-d_2 obj2 makes a throw ClassCastException here, while a null
        // passes either cast.
        Payload8 payload8 = (Payload8) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
