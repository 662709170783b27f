// Stands for: the server's own records, as the server's other side would read them. Tests use it to
// register a token whose keys were made by the app's key code without the pairing screens, and to
// read what the stand-in recorded for a sign request (its status).
package stubs.server;

import java.security.PublicKey;
import java.util.Map;

public final class StandInState {
    private StandInState() {
    }

    /** Records an active token with its uploaded public keys (key serial to key), as finalized pairing leaves it. */
    public static void registerToken(TProServer server, String serial, Map<String, PublicKey> keys) {
        synchronized (server) {
            TProServer.Token token = new TProServer.Token();
            token.serial = serial;
            token.status = "ACTIVE";
            token.keys.putAll(keys);
            server.tokens.put(serial, token);
        }
    }

    /** The status the stand-in holds for a sign request of a token. */
    public static String signRequestStatus(TProServer server, String serial, String signId) {
        synchronized (server) {
            return TProServer.str(server.signRequest(server.token(serial), signId), "status");
        }
    }
}
