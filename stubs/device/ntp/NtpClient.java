/*
 * Stand-in for the TrueTime library's SNTP client (com.instacart.library.truetime, not on Maven
 * Central): the packet timestamp helpers and the network time cached from the last good reply,
 * as the first commit's SNTP query in app.database.AppCallbacks calls them.
 */
package ntp;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** Reads and writes NTP packet fields and keeps the network time from the last good reply. */
public final class NtpClient {
    /** Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    /** Where a request carries its transmit timestamp. */
    private static final int TRANSMIT_TIME_OFFSET = 40;

    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public final AtomicLong cachedSntpTime = new AtomicLong();
    public final AtomicLong cachedDeviceUptime = new AtomicLong();

    /** Writes {@code timeMillis} as an NTP timestamp into the request's transmit field. */
    public static void writeTimeStamp(byte[] buffer, long timeMillis) {
        long seconds = timeMillis / 1000L;
        long millis = timeMillis - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        int offset = TRANSMIT_TIME_OFFSET;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        long fraction = millis * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        // The low byte is random, so the request's timestamp is not guessable.
        buffer[offset] = (byte) (Math.random() * 255.0);
    }

    /** Reads the NTP timestamp at {@code offset} as milliseconds since 1970. */
    public static long readTimeStamp(int offset, byte[] buffer) {
        long seconds = readUnsignedInt(offset, buffer);
        long fraction = readUnsignedInt(offset + 4, buffer);
        return (seconds - OFFSET_1900_TO_1970) * 1000L + fraction * 1000L / 0x100000000L;
    }

    /** Reads four bytes at {@code offset} as an unsigned big-endian number. */
    public static long readUnsignedInt(int offset, byte[] buffer) {
        return ((long) (buffer[offset] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16)
                | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF);
    }

    /**
     * Keeps the network time of a reply: slots 0 to 2 hold the originate, receive and transmit
     * timestamps, 3 the device time at the reply and 7 the elapsed realtime at the reply.
     */
    public void cacheTimeInfo(long[] response) {
        long clockOffset = ((response[1] - response[0]) + (response[2] - response[3])) / 2;
        cachedSntpTime.set(response[3] + clockOffset);
        cachedDeviceUptime.set(response[7]);
    }
}
