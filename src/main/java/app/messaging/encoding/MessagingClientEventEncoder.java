/*
 * Encodes a MessagingClientEvent2 by writing its messagingClientEvent field as a single field of
 * the same name that carries a Protobuf tag of 1.
 */
package app.messaging.encoding;

import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import reporting.MessagingClientEvent2;

import com.google.android.gms.internal.firebase_messaging.zzr;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;

public final class MessagingClientEventEncoder implements ObjectEncoder {

    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    public static final FieldDescriptor DESCRIPTOR;

    static {
        zzr intEncoding = zzr.DEFAULT;
        // Builds the Protobuf annotation in code; the map is keyed by its annotationType(), which
        // is Protobuf.class.
        Annotation protobuf = new ProtobufTagImpl(1, intEncoding);
        HashMap map = new HashMap<>();
        map.put(protobuf.annotationType(), protobuf);
        DESCRIPTOR = new FieldDescriptor("messagingClientEvent", androidx.appcompat.widget.d_2.j(map));
    }

    @Override
    public void encode(Object value, Object context) throws IOException {
        // The value must be a MessagingClientEvent2 and the context an ObjectEncoderContext, or
        // the casts throw.
        MessagingClientEvent2 event = (MessagingClientEvent2) value;
        ((ObjectEncoderContext) context).add(DESCRIPTOR, event.messagingClientEvent);
    }
}
