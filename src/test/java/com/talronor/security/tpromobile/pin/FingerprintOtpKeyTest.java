/*
 * Makes a fingerprint-gated HMAC key from RFC 4226's test secret through the biometric OTP key
 * strategy and shows the keystore refuses a direct HMAC-SHA1 computation with it. The app's
 * biometric OTP operation then runs, with the prompt answered through FingerprintKeyTest's shadow
 * and sensor helper, and its code must match the RFC's value.
 */
package com.talronor.security.tpromobile.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import app.model.TextHolder;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.TotpParameters;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import app.codec.HotpMessageEncoder;
import app.keygen.GenOtpBiometricStrategy;
import app.otp2.BiometricOtpOperation;
import app.security.keystore.KeyStoreHelper;
import auth.ChallengeResult;

/** A fingerprint OTP key: an HMAC key in the keystore that computes a code only after the app's fingerprint prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintKeyTest.KeystorePromptShadow.class)
public class FingerprintOtpKeyTest {

    @Test
    public void fingerprintOtpKeyComputesItsCodeOnlyAfterThePrompt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // A secure keyguard is needed for a keystore key that requires user authentication.
        Shadows.shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        OtpKeyParameters parameters = new OtpKeyParameters(new FingerprintAuthMethod());
        // RFC 4226's test secret; its HOTP code for counter 0 is 755224.
        parameters.setSeed(new SecureData("12345678901234567890".getBytes(StandardCharsets.US_ASCII)));
        GenOtpBiometricStrategy keygen = new GenOtpBiometricStrategy(context, parameters);
        keygen.prepare();
        // The key's serial names its keystore entry, loaded directly below.
        OtpKeyData key = (OtpKeyData) keygen.end();

        Mac direct = Mac.getInstance("HmacSHA1");
        direct.init(KeyStoreHelper.loadKeyStore().getKey(key.getSerial(), null));
        // Without the prompt's authorization, an HMAC over eight zero bytes, the size of an HOTP
        // counter, throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> direct.doFinal(new byte[8]));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiometricOtpOperation otp = new BiometricOtpOperation(new HotpMessageEncoder(), context, new TotpParameters(key));
        otp.prepare();
        otp.setCallback(new ChallengeResult(activity, new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Code").setNegativeButtonText("Cancel").build(), null));
        // The helper's boolean is not checked here; the code assertion below covers whether the
        // prompt was answered.
        FingerprintKeyTest.authorizedAtTheSensor(() -> otp.setAuthorization(null, null));
        // A match shows the seed reached the keystore key unchanged and the HMAC was truncated to
        // six digits as HOTP does.
        assertEquals("755224", ((TextHolder) otp.end()).value);
    }
}
