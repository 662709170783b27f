/*
 * Encodes a MessagingEventEnvelope by writing the event from getEvent as its single field,
 * messagingClientEventExtension.
 */
package app.messaging.encoding;

import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;

public final class MessagingClientEventExtensionEncoder implements ObjectEncoder {

    public static final MessagingClientEventExtensionEncoder INSTANCE = new MessagingClientEventExtensionEncoder();
    /**
     * Made from the name alone, so, unlike the descriptor in MessagingClientEventEncoder, it
     * carries no Protobuf tag annotation.
     */
    public static final FieldDescriptor DESCRIPTOR = FieldDescriptor.of("messagingClientEventExtension");

    @Override
    public void encode(Object value, Object context) throws IOException {
        MessagingEventEnvelope envelope = (MessagingEventEnvelope) value;
        ((ObjectEncoderContext) context).add(DESCRIPTOR, envelope.getEvent());
    }
}
