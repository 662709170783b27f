package stubs.server;

/**
 * Test helper: registers a token in the in-process server stand-in as paired and active (no keys),
 * for tests that need the stand-in to know a token the app holds without running the app's pairing.
 */
public final class StandInTokens {
    private StandInTokens() {
    }

    public static void addPaired(TProServer server, String serial) {
        synchronized (server) {
            TProServer.Token token = new TProServer.Token();
            token.serial = serial;
            token.status = "ACTIVE";
            server.tokens.put(serial, token);
        }
    }
}
