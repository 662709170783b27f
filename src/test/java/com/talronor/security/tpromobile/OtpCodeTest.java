/*
 * Drives the app under Robolectric from the add-application form to the OTP screen, and checks the
 * shown code against a reference HOTP computed in the test itself. The helpers chain together:
 * addByHand hands the form's result to the main screen, builds the OTP screen that the main screen
 * starts, and answers that screen's first PIN request. Each test then answers the next PIN request
 * with answerPin and reads the code with shownCode. The await loop keeps idling the main looper so
 * that background work posting back to it can finish. One test swaps Rx's computation scheduler
 * for a test clock.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobile.copy_otp.CopyOtpPopupActivity;
import com.talronor.security.tpromobile.pin.PinActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import storage.TokenStorage;

/**
 * From the app's start: an application added by hand is saved under a new PIN, listed, and its OTP screen shows the
 * code RFC 6238 / RFC 4226 give for its secret.
 */
@RunWith(RobolectricTestRunner.class)
public class OtpCodeTest {
    static final String SHA1_SEED = "12345678901234567890";
    static final String SHA256_SEED = "12345678901234567890123456789012";

    @Before
    public void freshViewModelFactory() {
        // Clears the factory cached by an earlier test, so this test's application gets its own
        // view-model factory.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** RFC 4226 HOTP (dynamic truncation), the reference the vectors below check. */
    static String hotp(String algorithm, String seed, long counter, int digits) throws Exception {
        // Computes the truncated code for any Mac algorithm the JDK provides; the seed's ASCII
        // bytes are used directly as the key.
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(seed.getBytes(StandardCharsets.US_ASCII), "RAW"));
        // The counter goes in as 8 big-endian bytes, so counter 1 is seven zero bytes followed by
        // 0x01.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // The low four bits of the last byte choose an offset from 0 to 15, and four bytes are
        // read from there; this stays within even the 20-byte SHA-1 result.
        int o = h[h.length - 1] & 0xf;
        // Masking the top byte with 0x7f keeps the 31-bit value non-negative, so the modulo below
        // never yields a minus sign.
        int bin = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        // Zero-pads the remainder to the requested width, so for 6 digits a value of 12345 becomes
        // "012345".
        return String.format("%0" + digits + "d", bin % (int) Math.pow(10, digits));
    }

    /**
     * Polls up to 600 times, with a 50 ms sleep each time, which is about 30 s in all. It never
     * fails on timeout, so callers assert afterwards themselves.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One last idle runs work posted by the final check before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * SHA-512 of "1234" is the hash sent as PASSWORD_HASH whenever a PIN request is answered.
     */
    static final byte[] PIN_HASH = sha512("1234");

    static byte[] sha512(String pin) {
        try {
            return MessageDigest.getInstance("SHA-512").digest(pin.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the OTP screen to ask for the PIN and answers with the PIN's hash as the PIN screen does. */
    static void answerPin(Activity otp) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found.
        Intent[] pin = new Intent[1];
        // Other screens started meanwhile (the copy popup of the first OTP screen) are passed over.
        await(() -> (pin[0] = Shadows.shadowOf(otp).getNextStartedActivity()) != null
                && pin[0].getComponent().getClassName().equals(PinActivity.class.getName()));
        // Because await does not throw, this assertion is what reports a PIN screen that was never
        // started.
        assertTrue("the PIN screen was asked for", pin[0] != null);
        // Returning RESULT_OK with the hash as PASSWORD_HASH imitates the PIN screen's reply to
        // its caller.
        Shadows.shadowOf(otp).receiveResult(pin[0], Activity.RESULT_OK, new Intent().putExtra("PASSWORD_HASH", PIN_HASH));
    }

    /** The screens the activity started, by class name, up to its PIN screen. */
    static java.util.Map<String, Intent> startedUntilPin(Activity activity) throws InterruptedException {
        // Each pass drains every started intent; a later start of the same class replaces an
        // earlier one in the map. If no PIN screen ever starts, the map holds whatever was
        // collected.
        java.util.Map<String, Intent> started = new java.util.HashMap<>();
        await(() -> {
            for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.put(next.getComponent().getClassName(), next);
            }
            return started.containsKey(PinActivity.class.getName());
        });
        return started;
    }

    static String shownCode(Activity otp) throws InterruptedException {
        // Waits for any text at all, so a test that wants a fresh code must clear this field
        // first.
        TextView code = otp.findViewById(R.id.textViewOTPCode);
        await(() -> code.getText().length() > 0);
        // Spaces are stripped so the digits compare directly with the reference string.
        return code.getText().toString().replace(" ", "");
    }

    /** Adds an application by hand from the main screen; returns its OTP screen after the new PIN is set. */
    static Activity addByHand(MainActivity main, AddApplicationActivity add) throws Exception {
        // Accepting the form finishes the add screen with a result, which is then handed to the
        // main screen under its original request intent.
        add.findViewById(R.id.accept_button).performClick();
        Intent addIntent = AddApplicationTest.lastAddIntent;
        Shadows.shadowOf(main).receiveResult(addIntent, Shadows.shadowOf(add).getResultCode(), Shadows.shadowOf(add).getResultIntent());
        // Idling lets the main screen act on the result and start the OTP screen.
        ShadowLooper.idleMainLooper();
        Intent otpIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), otpIntent.getComponent().getClassName());
        Activity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();
        // Only the first PIN request is answered here; the tests answer the following one
        // themselves before they read the code.
        answerPin(otp);
        return otp;
    }

    @Test
    public void rfcVectorsHoldForTheReference() throws Exception {
        // RFC 4226 appendix D; RFC 6238 appendix B (T = 59 s is time step 1).
        assertEquals("755224", hotp("HmacSHA1", SHA1_SEED, 0, 6));
        // The 8-digit code at counter 1 ends in the 6-digit one, because both reduce the same
        // value, once modulo 10^8 and once modulo 10^6.
        assertEquals("287082", hotp("HmacSHA1", SHA1_SEED, 1, 6));
        assertEquals("94287082", hotp("HmacSHA1", SHA1_SEED, 1, 8));
        assertEquals("46119246", hotp("HmacSHA256", SHA256_SEED, 1, 8));
        assertEquals("90693936", hotp("HmacSHA512", LegacyMigrationTest.SEED, 1, 8));
    }

    @Test
    public void totpAddedByHandIsListedAndShowsItsTimeCode() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        MainActivity main = AddApplicationTest.lastMain;
        AddApplicationTest.fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        // Time steps are milliseconds divided by 30000, so 1,000,000,000,000 ms is step
        // 33,333,333. Since the screen may compute its code on either side of a step boundary,
        // both the step before and the step after are accepted.
        long before = System.currentTimeMillis() / 30000;
        Activity otp = addByHand(main, add);
        answerPin(otp);
        String code = shownCode(otp);
        long after = System.currentTimeMillis() / 30000;
        assertTrue(code, code.equals(hotp("HmacSHA1", SHA1_SEED, before, 6)) || code.equals(hotp("HmacSHA1", SHA1_SEED, after, 6)));

        // A fresh launch reads the stored tokens again, so the row proves the application was
        // saved.
        MainActivity again = (MainActivity) AppLauncher.launch(null);
        assertTrue(TokenListTest.rowTexts(again).contains("alice@bank"));
    }

    @Test
    public void totpLeftOpenPastItsPeriodShowsExpiredAndEnablesRefresh() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        AddApplicationTest.fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        // The code's expiry timer runs on Rx's computation scheduler: a test clock stands for its 30 s.
        TestScheduler clock = new TestScheduler();
        // The test clock must be installed before the OTP screen is built, so that its timer is
        // scheduled on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            Activity otp = addByHand(AddApplicationTest.lastMain, add);
            answerPin(otp);
            shownCode(otp);
            // Advancing 31 s moves the clock past the 30 s period without any real waiting.
            clock.advanceTimeBy(31, TimeUnit.SECONDS);
            await(() -> otp.findViewById(R.id.fabRefresh).isEnabled());
            assertTrue(otp.findViewById(R.id.fabRefresh).isEnabled());
            assertEquals(otp.getString(R.string.label_expired),
                    ((TextView) otp.findViewById(R.id.textViewRemainingTime)).getText().toString());
        } finally {
            // Restores the real schedulers for later tests even if an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void hotpSha256AddedByHandShowsTheNextCounterCodeAfterARefresh() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        // The advanced options choose a counter-based code with SHA-256 and 8 digits; the first
        // code shown is the one for counter 0.
        AddApplicationTest.fillForm(add, "Shop", "bob@shop", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA");
        add.findViewById(R.id.show_advanced).performClick();
        add.findViewById(R.id.radio_hotp).performClick();
        add.findViewById(R.id.radio_sha256).performClick();
        AddApplicationTest.type(add, R.id.otp_digits, "8");
        Activity otp = addByHand(AddApplicationTest.lastMain, add);
        answerPin(otp);
        assertEquals(hotp("HmacSHA256", SHA256_SEED, 0, 8), shownCode(otp));

        ((TextView) otp.findViewById(R.id.textViewOTPCode)).setText("");
        // The code field was cleared just above, so shownCode waits for the refreshed code instead
        // of returning the old one.
        otp.findViewById(R.id.fabRefresh).performClick();
        answerPin(otp);
        // This is the reference value for counter 1, the same one checked in
        // rfcVectorsHoldForTheReference.
        assertEquals("46119246", shownCode(otp));

        // Reads back the application added above, using the first serial that storage lists.
        String serial = new TokenStorage(otp).getSerials().iterator().next();
        TokenData saved = new TokenStorage(otp).read(serial);
        OtpKeyParameters key = (OtpKeyParameters) ((KeyData) saved.getKeys().get(0)).getKeyParameters();
        // Counters 0 and 1 have been used, so the stored counter is now 2.
        assertEquals(2, key.getCounter());
        assertTrue(TokenListTest.rowTexts((MainActivity) AppLauncher.launch(null)).contains("bob@shop"));
    }

    @Test
    public void copyIsOfferedWithItsWarningOnTheFirstOtpScreenOnlyAndCopiesTheCode() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        AddApplicationTest.fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        // The add steps are done by hand here because the first OTP screen also starts the copy
        // popup, and both starts need to be seen.
        add.findViewById(R.id.accept_button).performClick();
        MainActivity main = AddApplicationTest.lastMain;
        Shadows.shadowOf(main).receiveResult(AddApplicationTest.lastAddIntent, Activity.RESULT_OK, Shadows.shadowOf(add).getResultIntent());
        Intent otpIntent = Shadows.shadowOf(main).getNextStartedActivity();
        Activity otp = Robolectric.buildActivity(OtpActivity.class, otpIntent).setup().get();

        // Collects both the copy popup's intent and the PIN screen's intent that the OTP screen
        // started.
        java.util.Map<String, Intent> started = startedUntilPin(otp);
        Intent popupIntent = started.get(CopyOtpPopupActivity.class.getName());
        Activity popup = Robolectric.buildActivity(CopyOtpPopupActivity.class, popupIntent).setup().get();
        popup.findViewById(R.id.enableCopyButton).performClick();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Accepting the warning dialog enables copying, and the popup then finishes.
        warning.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isFinishing());

        // The PIN intent was already drained by startedUntilPin, so it is answered directly here;
        // answerPin handles the second request.
        Shadows.shadowOf(otp).receiveResult(started.get(PinActivity.class.getName()), Activity.RESULT_OK,
                new Intent().putExtra("PASSWORD_HASH", PIN_HASH));
        answerPin(otp);
        String code = shownCode(otp);
        // Tapping the code area puts the shown code on the clipboard.
        otp.findViewById(R.id.rlCopyCode).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) otp.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String serial = new TokenStorage(otp).getSerials().iterator().next();
        // A second OTP screen opened for the saved serial must start only the PIN screen, with no
        // copy popup.
        Intent generate = new Intent(otp, OtpActivity.class).setAction(U2FAppActivity.Action.GENERATE.name()).putExtra("EXTRA_APP_DATA", serial);
        Activity second = Robolectric.buildActivity(OtpActivity.class, generate).setup().get();
        assertEquals(java.util.Collections.singleton(PinActivity.class.getName()), startedUntilPin(second).keySet());
    }
}
