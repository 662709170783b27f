package stubs.server;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/** Tests' view of the stand-in's state: the keys, API tokens and tokens it keeps, and a key added or dropped behind the app's back. */
public final class StandInTokens {
    private StandInTokens() {
    }

    public static void addKey(TProServer server, String serial, String keySerial, PublicKey key) {
        synchronized (server) {
            server.tokens.get(serial).keys.put(keySerial, key);
        }
    }

    public static void removeKey(TProServer server, String serial, String keySerial) {
        synchronized (server) {
            server.tokens.get(serial).keys.remove(keySerial);
        }
    }

    public static boolean knows(TProServer server, String serial) {
        synchronized (server) {
            return server.tokens.containsKey(serial);
        }
    }

    public static boolean accessTokenIssued(TProServer server, String serial, String accessToken) {
        synchronized (server) {
            return serial.equals(server.accessTokens.get(accessToken));
        }
    }

    public static Set<String> keys(TProServer server, String serial) {
        synchronized (server) {
            return new HashSet<>(server.tokens.get(serial).keys.keySet());
        }
    }
}
