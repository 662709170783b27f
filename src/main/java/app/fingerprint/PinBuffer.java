package app.fingerprint;

import java.nio.CharBuffer;
import java.util.Arrays;

/**
 * The PIN being entered on the secure keypad. The characters are kept in a char buffer (not a
 * String) so that clear() can wipe them; the buffer's position is the number of characters entered.
 */
public final class PinBuffer {
    // The keypad appends while position() < length(), and CharBuffer.length() is the room left
    // (capacity - position): a capacity of 16 lets up to 8 characters in.
    public final CharBuffer chars = CharBuffer.allocate(16);

    /** Number of characters entered. */
    public final int length() {
        return chars.position();
    }

    /** The characters entered, in order. */
    public final String getText() {
        return new String(chars.array(), 0, chars.position());
    }

    /** Wipes the characters and empties the buffer. */
    public final void clear() {
        Arrays.fill(chars.array(), '\0');
        chars.clear();
    }
}
