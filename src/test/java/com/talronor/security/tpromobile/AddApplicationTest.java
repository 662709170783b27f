/*
 * Drives the main screen's add flow under Robolectric. openAddScreen clicks the add button and
 * builds the add screen from the intent that click started. Each test then either fills the
 * by-hand form or runs the QR scanner through Scan.scan, passing the scanner's result back by
 * hand, and resultOf reads the add screen's result. lastMain and lastAddIntent carry the main
 * screen and its intent to a test that returns the add screen's result to it. The last test runs
 * the pairing scanner on codes from two local TProServers.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobilesdk.qr_code_scanner.QRCodeDataTPro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's add button opens the add-application screen: scan a QR code, or enter an application by hand. */
@RunWith(RobolectricTestRunner.class)
public class AddApplicationTest {
    @Before
    public void freshViewModelFactory() {
        // Robolectric gives each test a new application, while AndroidViewModelFactory keeps one
        // static instance. Clearing it lets each test's view models be made for its own
        // application rather than an earlier test's.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** The main screen that opened the last add screen (it takes the add screen's result). */
    static MainActivity lastMain;
    /**
     * Set together with lastMain by each openAddScreen call, so a later call overwrites both.
     */
    static Intent lastAddIntent;

    /** The add-application screen, opened by the main screen's add button. */
    static AddApplicationActivity openAddScreen() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        lastMain = main;
        // Under Robolectric the click only records the intent it started, so the add screen is
        // built by hand from that same intent and its extras.
        main.findViewById(R.id.fab).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AddApplicationActivity.class.getName(), next.getComponent().getClassName());
        lastAddIntent = next;
        AddApplicationActivity add = Robolectric.buildActivity(AddApplicationActivity.class, next).setup().get();
        // Runs the work queued on the main looper during setup before a test clicks anything.
        ShadowLooper.idleMainLooper();
        return add;
    }

    /** Opens the by-hand form and types issuer, label and secret. */
    static void fillForm(AddApplicationActivity add, String issuer, String label, String secret) {
        add.findViewById(R.id.add_manually).performClick();
        // Runs any work the click queued before the form's fields are looked up.
        ShadowLooper.idleMainLooper();
        type(add, R.id.otp_issuer, issuer);
        type(add, R.id.otp_label, label);
        type(add, R.id.otp_secret, secret);
    }

    static void type(Activity activity, int layoutId, String text) {
        // The ids name TextInputLayouts, so the text goes into the EditText each one wraps.
        EditText edit = ((TextInputLayout) activity.findViewById(layoutId)).getEditText();
        edit.setText(text);
    }

    static ParsedOtpAuth resultOf(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // A result counts only once the screen is finishing with RESULT_OK. Its data is a
        // QRCodeDataTPro of type OTP, whose payload is JSON text read into ParsedOtpAuth.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        QRCodeDataTPro data = (QRCodeDataTPro) shadow.getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(QRCodeDataTPro.DataType.OTP, data.getDataType());
        return GsonFactory.create(true).gson.fromJson((String) data.getData(), ParsedOtpAuth.class);
    }

    @Test
    public void hotpSha512EnteredByHandIsTheScreensOtpResult() throws Exception {
        AddApplicationActivity add = openAddScreen();
        fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        // Opens the advanced options, then picks HOTP and SHA-512 and sets 8 digits and counter 3,
        // each of which is checked in the parsed result.
        add.findViewById(R.id.show_advanced).performClick();
        add.findViewById(R.id.radio_hotp).performClick();
        add.findViewById(R.id.radio_sha512).performClick();
        type(add, R.id.otp_digits, "8");
        type(add, R.id.otp_counter, "3");
        add.findViewById(R.id.accept_button).performClick();

        ParsedOtpAuth auth = resultOf(add);
        assertEquals("HOTP", auth.getTokenData().getType());
        assertEquals("Bank", auth.getTokenData().getIssuer());
        OtpKeyParameters key = auth.getKeyParameters();
        assertEquals(OtpKeyParameters.Algorithm.HmacSHA512, key.getDigest());
        assertEquals(8, key.getDigits());
        assertEquals(3, key.getCounter());
        // The seed bytes, read as ASCII, must be the 20 digits the test names for this secret.
        assertEquals("12345678901234567890", new String(key.seed.getData(), "US-ASCII"));
    }

    @Test
    public void emptyOrBadSecretShowsItsErrorAndKeepsTheForm() throws Exception {
        AddApplicationActivity add = openAddScreen();
        fillForm(add, "Bank", "alice@bank", "");
        add.findViewById(R.id.accept_button).performClick();
        TextInputLayout secret = add.findViewById(R.id.otp_secret);
        // An empty secret puts the field-empty error on the secret's layout.
        assertEquals(add.getString(R.string.error_field_empty), String.valueOf(secret.getError()));

        type(add, R.id.otp_secret, "0189");
        add.findViewById(R.id.accept_button).performClick();
        // A non-empty secret the form can't accept gets the invalid-data error instead, and the
        // screen stays open for another try.
        assertEquals(add.getString(R.string.error_invalid_data), String.valueOf(secret.getError()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void otpauthPngScannedFromTheAddScreenIsTheScreensOtpResult() throws Exception {
        AddApplicationActivity add = openAddScreen();
        add.findViewById(R.id.scan_qr_code).performClick();
        Intent scannerIntent = Shadows.shadowOf(add).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), scannerIntent.getComponent().getClassName());

        Activity scanner = Scan.scan(scannerIntent,
                "otpauth://totp/Shop:bob@shop?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Shop&digits=6&period=30");
        ShadowActivity shadowScanner = Shadows.shadowOf(scanner);
        // Robolectric does not deliver results between activities, so the scanner's result code
        // and intent are handed to the add screen under the intent that started the scanner.
        Shadows.shadowOf(add).receiveResult(scannerIntent, shadowScanner.getResultCode(), shadowScanner.getResultIntent());

        ParsedOtpAuth auth = resultOf(add);
        assertEquals("TOTP", auth.getTokenData().getType());
        // The label is the part of the code's path after the issuer prefix.
        assertEquals("bob@shop", auth.getTokenData().getLabel());
    }

    @Test
    public void codeOfNoKnownFormatIsMarkedInvalidAndTheScanGoesOn() throws Exception {
        // The scanner is built straight from an intent with the PAIRING recogniser, with no main
        // or add screen behind it.
        Intent intent = new Intent().putExtra("QRCODE_TYPE", QRCodeScannerActivity.RecogniserType.PAIRING);
        QRCodeScannerActivity scanner = (QRCodeScannerActivity) Scan.scan(intent, "hello, not a code of this app");
        assertFalse(scanner.isFinishing());
        // The unknown code stays on the overlay as a single graphic, stroked in the colour the
        // scanner gives an invalid code, and the scanner keeps running.
        java.util.List<?> graphics = scanner.controller.overlay.graphics;
        assertEquals(1, graphics.size());
        assertEquals(0xFFFF0000, ((com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic) graphics.get(0)).strokePaint.getColor());
    }

    /**
     * A malformed otpauth code (digits out of 6-12) is marked invalid by the scanner's OTP check, so the
     * result handler's UnknownFormatException path is never reached from the scan; the user leaves with the cancel
     * button, whose error result 888 reaches the main screen through the add screen, and the main screen opens nothing.
     */
    @Test
    public void malformedOtpauthPngIsMarkedInvalidAndItsCancelReachesTheMainScreenAsAnError() throws Exception {
        AddApplicationActivity add = openAddScreen();
        add.findViewById(R.id.scan_qr_code).performClick();
        Intent scannerIntent = Shadows.shadowOf(add).getNextStartedActivity();
        QRCodeScannerActivity scanner = (QRCodeScannerActivity) Scan.scan(scannerIntent,
                "otpauth://totp/Shop:bob@shop?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=Shop&digits=5");
        assertFalse(scanner.isFinishing());
        assertEquals(0xFFFF0000, ((com.talronor.security.tpromobilesdk.qr_code_scanner.barcode.BarcodeGraphic)
                scanner.controller.overlay.graphics.get(0)).strokePaint.getColor());

        scanner.findViewById(R.id.qr_code_cancel_button).performClick();
        ShadowActivity shadowScanner = Shadows.shadowOf(scanner);
        Shadows.shadowOf(add).receiveResult(scannerIntent, shadowScanner.getResultCode(), shadowScanner.getResultIntent());
        ShadowActivity shadowAdd = Shadows.shadowOf(add);
        assertEquals(888, shadowAdd.getResultCode());
        // The add screen passes the scanner's cancel on as its own error result and adds an
        // Error_message extra.
        assertTrue(shadowAdd.getResultIntent().hasExtra("Error_message"));
        Shadows.shadowOf(lastMain).receiveResult(lastAddIntent, shadowAdd.getResultCode(), shadowAdd.getResultIntent());
        ShadowLooper.idleMainLooper();
        // After that error result, the main screen starts no other activity and stays open.
        assertEquals(null, Shadows.shadowOf(lastMain).getNextStartedActivity());
        assertFalse(lastMain.isFinishing());
    }

    /** The pairing data (the signed DTO of a QR code) the server stand-in issues. */
    static String pairingCode(stubs.server.TProServer server) throws Exception {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/stub/pairing?scheme=test").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Closing the output stream with nothing written sends the POST with an empty body. The
        // reply's dto member is returned as JSON text, the form a scanned pairing code carries.
        post.getOutputStream().close();
        String body = new String(post.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("dto").toString();
    }

    @Test
    public void signedPairingCodeIsCheckedAgainstTheTrustedServerKeysAndGoesOnToPairing() throws Exception {
        stubs.server.TProServer trusted = new stubs.server.TProServer(0, stubs.server.TProServer.loadKey("stubs/server-key.properties"));
        java.security.KeyPairGenerator ec = java.security.KeyPairGenerator.getInstance("EC");
        ec.initialize(256);
        // The stranger signs with a freshly made 256-bit EC key that matches no key the app knows.
        stubs.server.TProServer stranger = new stubs.server.TProServer(0, ec.generateKeyPair().getPrivate());
        trusted.start();
        stranger.start();
        try {
            Intent intent = new Intent().putExtra("QRCODE_TYPE", QRCodeScannerActivity.RecogniserType.PAIRING);
            Activity scanner = Scan.scan(intent, pairingCode(trusted));
            // Pairing data signed with the stored key ends the scan with a
            // TProMobileSDK_REGISTRATION result.
            QRCodeDataTPro data = (QRCodeDataTPro) Shadows.shadowOf(scanner).getResultIntent().getSerializableExtra(Intent.EXTRA_RETURN_RESULT);
            assertEquals(QRCodeDataTPro.DataType.TProMobileSDK_REGISTRATION, data.getDataType());

            QRCodeScannerActivity unsigned = (QRCodeScannerActivity) Scan.scan(intent, pairingCode(stranger));
            // Pairing data from the stranger is not accepted, so that scanner keeps running.
            assertFalse(unsigned.isFinishing());
        } finally {
            // Both servers are stopped in finally, so a failed assertion still shuts them down.
            trusted.stop();
            stranger.stop();
        }
    }
}
