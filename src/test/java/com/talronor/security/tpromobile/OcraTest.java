/*
 * Pairs a reference OCRA computation with the app's OCRA screen. ocra builds the RFC 6287 data
 * input and truncates the HMAC as HOTP does; the first test checks it against two published
 * one-way vectors. The second adds a SHA-256 TOTP application, opens its OCRA row, types 12345678
 * and compares the shown response with ocra for suite OCRA-1:HOTP-SHA256-8:C-QH64-T30S at either
 * 30-second step around the PIN answer.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;

/** OCRA (RFC 6287): the challenge typed on the OTP application's OCRA screen gives the suite's response. */
@RunWith(RobolectricTestRunner.class)
public class OcraTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** RFC 6287's OCRA: suite, 0x00, [C], Q (hex, right-padded to 128 bytes), [T]; HOTP truncation. */
    static String ocra(String suite, String mac, byte[] key, Long counter, String questionHex, Long timeStep, int digits)
            throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(suite.getBytes(StandardCharsets.US_ASCII));
        // The 0x00 byte separates the suite name from the rest of the input.
        message.write(0);
        if (counter != null) {
            // The counter is 8 big-endian bytes; null leaves it out, as for suites without C.
            message.write(ByteBuffer.allocate(8).putLong(counter).array());
        }
        byte[] q = new byte[128];
        // Prefixing 10 keeps leading zero bytes that BigInteger would drop, and a trailing 0 makes
        // odd-length hex whole bytes: question "0" becomes "1000", bytes {0x10, 0x00}, and the
        // copy skips the 0x10 so q starts with 0x00 and its other 127 bytes stay zero.
        byte[] given = new BigInteger("10" + questionHex + "0".repeat(questionHex.length() % 2), 16).toByteArray();
        System.arraycopy(given, 1, q, 0, given.length - 1);
        message.write(q);
        if (timeStep != null) {
            message.write(ByteBuffer.allocate(8).putLong(timeStep).array());
        }
        Mac hmac = Mac.getInstance(mac);
        hmac.init(new SecretKeySpec(key, "RAW"));
        byte[] h = hmac.doFinal(message.toByteArray());
        // The low 4 bits of the last byte pick the offset; four bytes from there with the top bit
        // cleared make a 31-bit number, and for 6 digits bin % 1000000 is left-padded to six
        // characters.
        int o = h[h.length - 1] & 0xf;
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    @Test
    public void referenceGivesTheRfcOneWayVectors() throws Exception {
        byte[] key = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
        // RFC 6287 appendix C.1, OCRA-1:HOTP-SHA1-6:QN08 (numeric questions as hex).
        assertEquals("237653", ocra("OCRA-1:HOTP-SHA1-6:QN08", "HmacSHA1", key, null, "0", null, 6));
        // The question is numeric, so it is passed as its uppercase hexadecimal form.
        assertEquals("243178", ocra("OCRA-1:HOTP-SHA1-6:QN08", "HmacSHA1", key, null,
                new BigInteger("11111111").toString(16).toUpperCase(), null, 6));
    }

    @Test
    public void challengeTypedOnTheOcraScreenGivesTheSuitesResponse() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        AddApplicationTest.fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA");
        add.findViewById(R.id.show_advanced).performClick();
        // SHA-256 is picked under the advanced options before the application is added.
        add.findViewById(R.id.radio_sha256).performClick();
        Activity added = OtpCodeTest.addByHand(AddApplicationTest.lastMain, add);
        OtpCodeTest.answerPin(added);
        // Showing the first code confirms the add completed; the serial is then the first one
        // TokenStorage returns, which with a single stored token is this application's.
        OtpCodeTest.shownCode(added);
        String serial = new TokenStorage(added).getSerials().iterator().next();

        // The application's screen (token menu, Generate) lists its TOTP and OCRA rows; the OCRA row opens the OCRA screen.
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        TokenListTest.pickMenuEntry(main, "alice@bank", R.id.menuGenerate);
        Activity apps = Robolectric.buildActivity(U2FAppActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView rows = apps.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The list is laid out first so its children exist; row 1 is the OCRA row, after the TOTP
        // row.
        rows.getChildAt(1).performClick();
        Intent intent = Shadows.shadowOf(apps).getNextStartedActivity();
        assertEquals(U2FAppActivity.Action.OCRA.name(), intent.getAction());
        assertEquals(serial, intent.getStringExtra("EXTRA_APP_DATA"));
        Activity ocra = Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        // Each character minus '0' indexes its digit's keypad button.
        for (char c : "12345678".toCharArray()) {
            ocra.findViewById(keys[c - '0']).performClick();
        }
        ocra.findViewById(R.id.buttonAccept).performClick();
        ShadowLooper.idleMainLooper();
        long before = System.currentTimeMillis() / 30000;
        OtpCodeTest.answerPin(ocra);
        String response = OtpCodeTest.shownCode(ocra);
        long after = System.currentTimeMillis() / 30000;

        byte[] key = "12345678901234567890123456789012".getBytes(StandardCharsets.US_ASCII);
        StringBuilder question = new StringBuilder();
        // QH64: the question is the 32-byte SHA-256 digest of the typed digits, as 64 uppercase
        // hex digits.
        for (byte b : MessageDigest.getInstance("SHA-256").digest("12345678".getBytes(StandardCharsets.UTF_8))) {
            question.append(String.format("%02X", b));
        }
        String suite = "OCRA-1:HOTP-SHA256-8:C-QH64-T30S";
        // The counter input is 0 and the time step is either count taken around the PIN answer.
        assertTrue(response, response.equals(ocra(suite, "HmacSHA256", key, 0L, question.toString(), before, 8))
                || response.equals(ocra(suite, "HmacSHA256", key, 0L, question.toString(), after, 8)));
    }
}
