/*
 * Holds the shared int constant ZERO, whose value is 0.
 */
package app.messaging.encoding;

public final class EncoderDefaults {

    public static final int ZERO = 0;

    static {
        new NullOutputStream();
    }
}
