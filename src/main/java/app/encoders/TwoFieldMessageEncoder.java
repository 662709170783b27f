/*
 * Encodes an EmptyHolder through c_2 via INSTANCE. The static block builds two FieldDescriptor
 * objects numbered 1 and 2, each with zzah.DEFAULT and a fresh empty HashMap, and hands them to
 * androidx.appcompat.widget.d_2.n.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzah;

import java.io.IOException;
import java.util.HashMap;

import n8.c_2;
import n8.d_2;

public final class TwoFieldMessageEncoder implements c_2 {
    public static final TwoFieldMessageEncoder INSTANCE = new TwoFieldMessageEncoder();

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
        // The first argument must be an EmptyHolder and the second a d_2, or ClassCastException is
        // thrown; null passes.
        EmptyHolder emptyHolder = (EmptyHolder) obj;
        d_2 objectEncoderContext = (d_2) obj2;
        throw null;
    }
}
