/*
 * Encodes a Payload20 through c_2 via the shared INSTANCE. When the class loads, the static block
 * builds ten FieldDescriptor objects numbered 1 to 10. Each is paired with zzah.DEFAULT and a
 * fresh empty HashMap, and both are passed to androidx.appcompat.widget.d_2.n. The method a
 * receives the payload and a d_2 as Objects and casts them first.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class TenFieldEncoder implements c_2 {
    /**
     * Java runs static initializers in textual order, so this instance exists before any of the
     * ten descriptors below.
     */
    public static final TenFieldEncoder INSTANCE = new TenFieldEncoder();

    static {
        // Every field here uses the same zzah.DEFAULT; only the number passed to FieldDescriptor
        // changes from block to block.
        zzah propertyDecoderFactory = zzah.DEFAULT;
        FieldDescriptor descriptor = new FieldDescriptor(
                1,
                propertyDecoderFactory);
        // A new raw HashMap per field means no two of the ten descriptors share a map object.
        HashMap properties = new HashMap<>();
        // The descriptor and its map each appear twice in this call, in matching order; both stay
        // local to this block.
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
        FieldDescriptor descriptor8 = new FieldDescriptor(
                8,
                propertyDecoderFactory8);
        HashMap properties8 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor8, properties8, descriptor8, properties8);

        zzah propertyDecoderFactory9 = zzah.DEFAULT;
        FieldDescriptor descriptor9 = new FieldDescriptor(
                9,
                propertyDecoderFactory9);
        HashMap properties9 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor9, properties9, descriptor9, properties9);

        zzah propertyDecoderFactory10 = zzah.DEFAULT;
        // Field 10 is the last, so the numbers 1 to 10 match the ten descriptors; a new field
        // would take 11.
        FieldDescriptor descriptor10 = new FieldDescriptor(
                10,
                propertyDecoderFactory10);
        HashMap properties10 = new HashMap<>();
        androidx.appcompat.widget.d_2.n(descriptor10, properties10, descriptor10, properties10);
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // A non-Payload20 obj or non-d_2 obj2 throws ClassCastException here, while null passes
        // both casts.
        Payload20 payload20 = (Payload20) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
