/*
 * Counts the bytes written to it without storing them, so a caller can measure an encoded size by
 * writing into it and then reading count.
 */
package app.messaging.encoding;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {

    public long count;

    public CountingOutputStream() {
        this.count = 0L;
    }

    public void write(int i) {
        ++this.count;
    }

    public void write(byte[] bArr) {
        this.count += bArr.length;
    }

    public void write(byte[] bArr, int i, int i2) {
        // The i + i2 < 0 test catches int overflow: with i = 1 and i2 = Integer.MAX_VALUE the sum
        // wraps negative and slips past the length test.
        if (i < 0 || i > bArr.length || i2 < 0 || i + i2 > bArr.length || i + i2 < 0) {
            throw new IndexOutOfBoundsException();
        } else {
            this.count += i2;
        }
    }

}
