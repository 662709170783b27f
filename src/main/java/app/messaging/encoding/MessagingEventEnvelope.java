/*
 * Wraps a MessagingClientEvent2 and builds the encoder configuration for it. The configuration
 * maps MessagingEventEnvelope, the MessagingClientEvent2 returned by getEvent, and
 * MessagingClientEvent each to its own object encoder, and adds a fallback encoder.
 */
package app.messaging.encoding;

import reporting.MessagingClientEvent2;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

import java.util.HashMap;

public abstract class MessagingEventEnvelope {

    public static final EncoderConfig CONFIG;

    public abstract MessagingClientEvent2 getEvent();

    static {
        HashMap objectEncoders = new HashMap<>();
        HashMap valueEncoders = new HashMap<>();
        FallbackEncoder fallbackEncoder = FallbackEncoder.INSTANCE;
        objectEncoders.put(MessagingEventEnvelope.class, MessagingClientEventExtensionEncoder.INSTANCE);
        // Each remove keeps a class out of the value map once it has an object encoder; the map
        // starts empty here, so these calls change nothing.
        valueEncoders.remove(MessagingEventEnvelope.class);
        objectEncoders.put(MessagingClientEvent2.class, MessagingClientEventEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEvent2.class);
        objectEncoders.put(MessagingClientEvent.class, MessagingClientEventRawEncoder.INSTANCE);
        valueEncoders.remove(MessagingClientEvent.class);
        CONFIG = new EncoderConfig(new HashMap<>(objectEncoders), new HashMap<>(valueEncoders), fallbackEncoder);
    }
}
