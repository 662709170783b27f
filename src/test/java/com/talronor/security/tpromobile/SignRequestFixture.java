package com.talronor.security.tpromobile;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.keygen.EcNoAuthKeyStrategy;
import app.keygen.EcPasswordKeyStrategy;
import storage.TokenStorage;
import stubs.server.StandInState;
import stubs.server.TProServer;

/**
 * A web token paired with the in-process server stand-in, set up directly: its keys are made by the
 * app's own key strategies (one with no authentication, one under the PIN), the token is saved the
 * way the app saves it, and the stand-in records it as active with those public keys.
 */
final class SignRequestFixture implements AutoCloseable {
    /** The user's PIN, and what the PIN screen hands back for it (its PASSWORD_HASH result: SHA-512 of the PIN). */
    static final String PIN = "2468";
    static final byte[] PIN_HASH = sha512(PIN);

    static byte[] sha512(String pin) {
        try {
            return java.security.MessageDigest.getInstance("SHA-512").digest(pin.getBytes(StandardCharsets.US_ASCII));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    final TProServer server;
    final String serial;
    final WebTokenDataImpl token = new WebTokenDataImpl();

    /** A token already paired with this stand-in (e.g. by the pairing screens). */
    SignRequestFixture(TProServer server, String serial) {
        this.server = server;
        this.serial = serial;
    }

    SignRequestFixture() throws Exception {
        serial = "STUB-I11";
        server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        ECKeyData noAuthKey = (ECKeyData) new EcNoAuthKeyStrategy(new ECKeyParameters()).end();
        ECKeyParameters pinParameters = new ECKeyParameters();
        pinParameters.setAuthMethod(new PasswordAuthMethod());
        EcPasswordKeyStrategy pinStrategy = new EcPasswordKeyStrategy(context, pinParameters);
        pinStrategy.setAuthorization(new SecureData(PIN_HASH.clone()), null);
        ECKeyData pinKey = (ECKeyData) pinStrategy.end();

        token.setSerial(serial);
        token.setIssuer("Stand-in");
        token.setLabel("web-user");
        token.setAccount(serial);
        token.setType("draco");
        token.setUrl(server.baseUrl());
        token.setStatus(TokenStatus.ACTIVE);
        token.addKey(noAuthKey);
        token.addKey(pinKey);
        new TokenStorage(context).save(token);
        Map<String, java.security.PublicKey> keys = new LinkedHashMap<>();
        keys.put(noAuthKey.getSerial(), noAuthKey.getPublicKey());
        keys.put(pinKey.getSerial(), pinKey.getPublicKey());
        StandInState.registerToken(server, serial, keys);
    }

    /** Has the stand-in create a sign request for the token (POST /stub/sign-request); returns its signId. */
    String createSignRequest(String mimeType, String title, String data, long validityMs) throws Exception {
        return createSignRequest(mimeType, title, data, validityMs, "");
    }

    /** The same, with more of the action's parameters (e.g. a masked transfer's hidden values). */
    String createSignRequest(String mimeType, String title, String data, long validityMs, String moreQuery) throws Exception {
        URL url = new URL(server.baseUrl() + "/stub/sign-request?token=" + serial
                + "&mimeType=" + URLEncoder.encode(mimeType, "UTF-8")
                + "&title=" + URLEncoder.encode(title, "UTF-8") + "&validityMs=" + validityMs + moreQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(body);
        }
        JsonObject request = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        return request.get("signId").getAsString();
    }

    String status(String signId) {
        return StandInState.signRequestStatus(server, serial, signId);
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                java.util.List<String> texts = new java.util.ArrayList<>();
                for (android.app.Activity activity : screens()) {
                    TokenListTest.collect(activity.getWindow().getDecorView(), texts);
                }
                throw new AssertionError("Timed out waiting for " + what + "; on screen: " + texts);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The screens the test has started (for the timeout's message). */
    static final java.util.List<android.app.Activity> shown = new java.util.ArrayList<>();

    static java.util.List<android.app.Activity> screens() {
        return shown;
    }

    @Override
    public void close() {
        shown.clear();
        server.stop();
    }
}
