package stubs.server;

import com.google.gson.JsonObject;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/** Tests' view of the stand-in's state: a token registered as upload-keys and finalize-pairing leave it, and what it keeps. */
public final class StandInTokens {
    private StandInTokens() {
    }

    public static void register(TProServer server, String serial, String keySerial, PublicKey key) {
        synchronized (server) {
            TProServer.Token t = new TProServer.Token();
            t.serial = serial;
            t.tokenData = new JsonObject();
            t.keys.put(keySerial, key);
            t.status = "ACTIVE";
            server.tokens.put(serial, t);
        }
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
