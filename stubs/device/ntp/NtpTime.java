/*
 * Stand-in for the TrueTime library's TrueTime holder (com.instacart.library.truetime, not on Maven
 * Central): the limits a reply must meet, the lock and the one shared SNTP client.
 */
package ntp;

/** Limits of an accepted NTP reply, and the one client that keeps the network time. */
public final class NtpTime {
    public static final Object LOCK = new Object();
    public static final NtpClient CLIENT = new NtpClient();
    /** Where a disk cache of the time would be; the time is kept in memory only. */
    public static final Object CACHE = new Object();
    public static final float ROOT_DELAY_MAX = 100f;
    public static final float ROOT_DISPERSION_MAX = 100f;
    public static final int SERVER_RESPONSE_DELAY_MAX = 750;
    public static final int SOCKET_TIMEOUT_MS = 30000;

    private NtpTime() {
    }
}
