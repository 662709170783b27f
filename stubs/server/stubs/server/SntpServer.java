// Stands for: the time server the app's clock check asks (an SNTP server such as the one the code
// names), which a test or run can't rely on. A small SNTP server on 127.0.0.1 (UDP): it answers each
// request as a stratum-1 server whose clock runs offsetMs ahead of (or, negative, behind) this
// machine's. The app asks it once its setting prefs_ntp_server names "127.0.0.1:<port>".
// Start: see README.md ("Stand-ins").
package stubs.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public final class SntpServer implements AutoCloseable {
    /** Seconds from 1900-01-01 (NTP's epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private final DatagramSocket socket;
    /** How far this server's clock is from the machine's. */
    public volatile long offsetMs;
    /** False: the server says its clock is not synchronised (leap indicator 3), as one just started. */
    public volatile boolean synchronised = true;

    public SntpServer(int port, long offsetMs) throws SocketException {
        this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        this.offsetMs = offsetMs;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Answers requests on a daemon thread until closed. */
    public SntpServer start() {
        Thread thread = new Thread(this::serve, "sntp-stand-in");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            DatagramPacket request = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(request);
                long received = System.currentTimeMillis() + offsetMs;
                if (request.getLength() < 48 || (buffer[0] & 0x7) != 3) {
                    continue; // not a client request
                }
                byte[] reply = new byte[48];
                // leap indicator (0, or 3 when unsynchronised), the client's version, mode 4 (server)
                reply[0] = (byte) ((synchronised ? 0 : 0xC0) | (buffer[0] & 0x38) | 4);
                reply[1] = 1; // stratum 1
                reply[2] = buffer[2]; // poll
                reply[3] = (byte) -20; // precision, about a microsecond
                // root delay and root dispersion: 0; reference id "LOCL"
                reply[12] = 'L';
                reply[13] = 'O';
                reply[14] = 'C';
                reply[15] = 'L';
                writeTimeStamp(reply, 16, received);
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                writeTimeStamp(reply, 32, received);
                writeTimeStamp(reply, 40, System.currentTimeMillis() + offsetMs);
                socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("sntp stand-in: " + e);
                }
            }
        }
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long timeMillis) {
        long seconds = Math.floorDiv(timeMillis, 1000L);
        long millis = timeMillis - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        long fraction = millis * 0x100000000L / 1000L;
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) seconds;
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) fraction;
            fraction >>= 8;
        }
    }

    @Override
    public void close() {
        socket.close();
    }

    /** Runs the stand-in: arguments port (default 1123) and clock offset in ms (default 0). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "1123");
        long offset = Long.parseLong(args.length > 1 ? args[1] : "0");
        SntpServer server = new SntpServer(port, offset).start();
        System.out.println("SNTP stand-in on 127.0.0.1:" + server.port() + ", clock offset " + offset + " ms");
        Thread.currentThread().join();
    }
}
