/*
 * Drives offline QR signing against a TProServer test server started before and stopped after each
 * test. Helpers ask the server for an offline sign request over HTTP, open a web token's screen
 * from the main list, feed a QR code to the offline scanner and follow the signing screen to the
 * OTP screen, returning the response it shows. The first test pairs a token, signs two requests
 * and has the server judge each response; the second checks that a code signed by an unknown key
 * and a pairing code are refused.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignatureMode;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.qrscan2.ScannerController;
import stubs.server.StandInState;
import stubs.server.TProServer;

/** Offline QR signing from the app's start: a web token's screen scans an offline sign request's QR code. */
@RunWith(RobolectricTestRunner.class)
public class OfflineSigningTest {
    TProServer server;

    @Before
    public void startStandIn() throws Exception {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The server signs with the key from stubs/server-key.properties; stopStandIn runs after
        // every test, failed ones included.
        server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    /** The stand-in's offline sign request for the token: the text of its QR code. */
    static String offlineQrCode(TProServer server, String serial, String mimeType, String data) throws Exception {
        return offlineRequest(server, serial, mimeType, data).get("qrCode").getAsString();
    }

    /** The stand-in's offline sign request for the token: the request and the text of its QR code. */
    static JsonObject offlineRequest(TProServer server, String serial, String mimeType, String data) throws Exception {
        // The data is the POST body and the mime type is URL-encoded in the query; the JSON answer
        // holds qrCode and the request, whose signId the first test reads.
        URL url = new URL(server.baseUrl() + "/stub/offline-sign-request?token=" + serial + "&mimeType="
                + URLEncoder.encode(mimeType, "UTF-8") + "&title=Offline");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an error status, so a rejected request fails the test here.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** From the app's start: the main list's web token row opens its screen. */
    static TokenActivity openWebToken(String label) throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        RecyclerView list = main.findViewById(R.id.tokenList);
        // Every row whose texts contain the label is clicked, and one started intent is then taken
        // from the main screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            TokenListTest.collect(list.getChildAt(i), texts);
            if (texts.contains(label)) {
                list.getChildAt(i).findViewById(R.id.infoLayout).performClick();
            }
        }
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TokenActivity.class, next).setup().get();
    }

    /** The token screen's scan button opens the offline scanner; the camera sees a QR code of the text. */
    static Activity scanOffline(TokenActivity token, String text) throws Exception {
        token.findViewById(R.id.fabScan).performClick();
        Intent scannerIntent = Shadows.shadowOf(token).getNextStartedActivity();
        // The token screen must ask for the OFFLINE recogniser; Scan.scan then runs the scanner
        // with the text as what the camera sees.
        assertEquals(QRCodeScannerActivity.RecogniserType.OFFLINE, scannerIntent.getSerializableExtra("QRCODE_TYPE"));
        Activity scanner = Scan.scan(scannerIntent, text);
        // ML Kit's detector (the stand-in's decoder) answers from a worker thread: wait until the
        // scanner has read the code (it finishes) or marked it invalid.
        ScannerController controller = ((QRCodeScannerActivity) scanner).controller;
        // Up to 100 rounds of 50 ms, about five seconds.
        for (int i = 0; i < 100 && !scanner.isFinishing() && controller.overlay.graphics.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A finished scanner's result is handed to the token screen by hand, since Robolectric
        // does not deliver it between activities; an invalid code leaves the scanner open and
        // nothing is delivered.
        if (scanner.isFinishing()) {
            Shadows.shadowOf(token).receiveResult(scannerIntent, Shadows.shadowOf(scanner).getResultCode(),
                    Shadows.shadowOf(scanner).getResultIntent());
            ShadowLooper.idleMainLooper();
        }
        return scanner;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        TokenListTest.collect(root, texts);
        return texts;
    }

    /**
     * From the token screen: the scan of the request's QR code opens the signing screen; its authorize opens
     * the token's OTP screen, which asks for the PIN and shows the response. Returns it.
     */
    static String respond(Paired paired, JsonObject created, String data) throws Exception {
        TokenActivity token = openWebToken("Stand-in");
        scanOffline(token, created.get("qrCode").getAsString());

        Intent signing = Shadows.shadowOf(token).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), signing.getComponent().getClassName());
        assertTrue(signing.hasExtra("SIGN_REQUEST"));
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, signing).setup().get();
        ShadowLooper.idleMainLooper();
        // The signing screen must hold an offline-in, offline-out request and show the signed
        // data.
        SignRequest shown = auth.signViewModel.signRequestLiveData.getValue();
        assertEquals(SignatureMode.IN_OFFLINE_OUT_OFFLINE, shown.getSignatureMode());
        assertTrue(texts(auth.getWindow().getDecorView()).contains(data));

        auth.findViewById(R.id.fabAuthorize).performClick();
        // getNextStartedActivity consumes the intent it returns, so the wait keeps it in a
        // one-element array the lambda can write.
        Intent[] started = new Intent[1];
        SignRequestFixture.await(() -> (started[0] = Shadows.shadowOf(auth).getNextStartedActivity()) != null, "the OTP screen");
        Intent otp = started[0];
        assertEquals(OtpActivity.class.getName(), otp.getComponent().getClassName());
        // Authorizing finishes the signing screen and starts the OTP screen for the paired token's
        // serial.
        assertTrue(auth.isFinishing());
        assertEquals(paired.serial, otp.getStringExtra("EXTRA_APP_DATA"));
        Activity screen = Robolectric.buildActivity(OtpActivity.class, otp).setup().get();
        AuthorizationListTest.enterPin(screen);
        return OtpCodeTest.shownCode(screen);
    }

    @Test
    public void aQrCodeSignedByTheServerIsAnsweredOnTheTokensOtpScreen() throws Exception {
        Paired paired = Paired.pair(server);
        // Two different data strings, each through a fresh launch, so each response must match its
        // own request.
        for (String data : new String[]{"Pay 10 EUR to Bob", "Pay 20 EUR to Carol"}) {
            JsonObject created = offlineRequest(server, paired.serial, "text/plain", data);
            String response = respond(paired, created, data);
            String signId = created.getAsJsonObject("request").get("signId").getAsString();
            // The server judges the response for that signId, and the test expects right to be
            // true.
            assertTrue(response, adminPost(server, "/stub/offline-response?token=" + paired.serial + "&signId=" + signId
                    + "&response=" + response).get("right").getAsBoolean());
        }
    }

    @Test
    public void codesTheOfflineScannerRefuses() throws Exception {
        // A fresh P-256 key the app has never seen signs the forged code; the second server
        // registers WEB-1 only to produce it and is stopped at once, even if that fails.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        PrivateKey otherKey = generator.generateKeyPair().getPrivate();
        TProServer other = new TProServer(0, otherKey);
        other.start();
        String forged;
        try {
            StandInState.registerToken(other, "WEB-1", new java.util.HashMap<>());
            forged = offlineQrCode(other, "WEB-1", "text/plain", "Pay 10 EUR to Mallory");
        } finally {
            other.stop();
        }
        TokenListTest.saveTokens();
        TokenActivity token = openWebToken("bob");

        // Signed by a key the app doesn't trust: the scanner marks the code invalid and stays open.
        Activity scanner = scanOffline(token, forged);
        assertFalse(scanner.isFinishing());
        ScannerController controller = ((QRCodeScannerActivity) scanner).controller;
        assertEquals("Barcode invalid", controller.overlay.graphics.get(0).message);
        assertNull(Shadows.shadowOf(token).getNextStartedActivity());

        // A pairing code read by the offline scanner: the token screen says it is no offline code.
        String pairing = adminPost(server, "/stub/pairing?scheme=tpromobile").get("dto").toString();
        // The offline scanner accepts it and finishes with RESULT_OK; the token screen then starts
        // nothing and shows its refusal.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanOffline(token, pairing)).getResultCode());
        assertNull(Shadows.shadowOf(token).getNextStartedActivity());
        assertTrue(texts(token.getWindow().getDecorView()).contains("Cannot recognize the offline QR code"));
    }

    static JsonObject adminPost(TProServer server, String path) throws Exception {
        // Opening and closing the output stream sends the POST with an empty body.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
