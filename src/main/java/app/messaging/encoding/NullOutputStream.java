/*
 * Output stream that discards every byte written to it.
 */
package app.messaging.encoding;

import java.io.OutputStream;

public final class NullOutputStream extends OutputStream {
    public NullOutputStream() {
        super();
    }

    public void write(int b) {
    }

    public void write(byte[] bytes) {
        // Throws NullPointerException for a null array, even though nothing is written.
        bytes.getClass();
    }

    public void write(byte[] bytes, int offset, int len) {
        bytes.getClass();
    }

    public String toString() {
        return "ByteStreams.nullOutputStream()";
    }
}
