package conversion;

import java.nio.ByteBuffer;

/** Converts a long to its 8 bytes, big-endian (the counter and time fields of an OTP message). */
public final class LongBytesConverter {

    private LongBytesConverter() {
    }

    public static byte[] toBytes(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }
}
