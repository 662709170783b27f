/*
 * Stand-in for the TrueTime library's TrueTime holder (com.instacart.library.truetime, not on Maven
 * Central): the limits a reply must meet, the lock and the one shared SNTP client.
 */
package ntp;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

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

    /** The NTP port, where the server setting names none. */
    public static final int NTP_PORT = 123;
    /**
     * The time server to ask, "host" or "host:port", as TrueTime's withNtpHost sets it: the app
     * hands on its setting here; null asks the server the query names.
     */
    public static volatile String host;

    /** The server to ask: the set host, else the given default, on the NTP port unless one is named. */
    public static InetSocketAddress server(String defaultHost) throws UnknownHostException {
        String name = host == null || host.trim().isEmpty() ? defaultHost : host.trim();
        int colon = name.lastIndexOf(':');
        int port = NTP_PORT;
        if (colon > 0 && name.indexOf(':') == colon) {
            port = Integer.parseInt(name.substring(colon + 1));
            name = name.substring(0, colon);
        }
        return new InetSocketAddress(InetAddress.getByName(name), port);
    }

    private NtpTime() {
    }
}
