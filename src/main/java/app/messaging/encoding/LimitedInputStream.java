/*
 * Wraps an input stream and reports end of stream once a fixed byte budget is used up. The
 * remaining field counts the bytes left, and each read, skip and reset keeps it in step with the
 * wrapped stream.
 */
package app.messaging.encoding;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {

    /**
     * Value of remaining saved by mark; -1 means mark was never called, and reset rejects that
     * case.
     */
    public long markedRemaining;
    public long remaining;

    public LimitedInputStream(InputStream in) {
        super(in);
        markedRemaining = -1L;
        // Fails at once with NullPointerException when in is null.
        in.getClass();
        // At most 1 MiB plus one byte can be read
        this.remaining = 1048577L;
    }

    public int available() throws IOException {
        return (int) Math.min(in.available(), remaining);
    }

    public synchronized void mark(int i) {
        in.mark(i);
        markedRemaining = remaining;
    }

    public int read() throws IOException {
        long j = remaining;
        if (j == 0L) {
            return -1;
        }
        int i = in.read();
        if (i != -1) {
            remaining = j - 1L;
        }
        return i;
    }

    public synchronized void reset() throws IOException {
        if (!in.markSupported()) {
            throw new IOException("Mark not supported");
        } else if (markedRemaining == -1L) {
            throw new IOException("Mark not set");
        } else {
            in.reset();
            remaining = markedRemaining;
        }
    }

    public long skip(long j) throws IOException {
        long j2 = Math.min(j, remaining);
        long skip = in.skip(j2);
        remaining -= skip;
        return skip;
    }

    public int read(byte[] bArr, int i, int i2) throws IOException {
        long j = remaining;
        if (j == 0L) {
            return -1;
        }
        // Asks the wrapped stream for no more than is left. With remaining at 3 and i2 at 10, only
        // 3 bytes are requested; once they arrive, the next call returns -1 without touching the
        // wrapped stream.
        int read = in.read(bArr, i, (int) Math.min(i2, j));
        if (read != -1) {
            remaining -= read;
        }
        return read;
    }
}
