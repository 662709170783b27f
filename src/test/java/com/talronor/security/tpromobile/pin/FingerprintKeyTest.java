/*
 * Shows that a keystore EC key made by the biometric key strategy refuses to sign until the
 * fingerprint prompt succeeds. A custom prompt shadow plays the device's biometric service: on a
 * successful match it authorizes the Signature or Mac inside the prompt's CryptoObject, then
 * passes the success on to the app's callback. authorizedAtTheSensor runs the app's blocking
 * authorization on a worker thread while the test thread idles the main looper and answers the
 * prompt once it shows. FingerprintOtpKeyTest reuses both the shadow and this helper.
 */
package com.talronor.security.tpromobile.pin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.security.Signature;
import java.security.SignatureException;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.auth.BiometricAuthenticator;
import app.keygen.EcBiometricKeyStrategy;
import app.security.keystore.KeyStoreHelper;
import auth.ChallengeResult;
import signing.BiometricSignStrategy;
import signparams.SignParameters;
import stubs.keystore.KeystoreMac;
import stubs.keystore.KeystoreSignature;

/** A fingerprint-gated key signs only after the app's fingerprint prompt succeeds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FingerprintKeyTest.KeystorePromptShadow.class)
public class FingerprintKeyTest {

    /** Robolectric's prompt, plus what the device's biometric service does on a match: authorise the CryptoObject's operation. */
    @Implements(android.hardware.biometrics.BiometricPrompt.class)
    public static class KeystorePromptShadow extends ShadowBiometricPrompt {
        /**
         * Wraps the app's callback before delegating to Robolectric's prompt, so the crypto
         * operation is unlocked before the app hears of the success.
         */
        @Implementation
        @Override
        protected void authenticate(android.hardware.biometrics.BiometricPrompt.CryptoObject crypto, CancellationSignal cancel,
                Executor executor, android.hardware.biometrics.BiometricPrompt.AuthenticationCallback callback) {
            super.authenticate(crypto, cancel, executor, new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                    // Only the operation the CryptoObject carries is authorized; the other getter
                    // returns null.
                    if (crypto.getSignature() != null) {
                        KeystoreSignature.authorize(crypto.getSignature());
                    }
                    if (crypto.getMac() != null) {
                        KeystoreMac.authorize(crypto.getMac());
                    }
                    // Authorizing first lets the app's success handler use the operation at once.
                    callback.onAuthenticationSucceeded(result);
                }

                @Override
                public void onAuthenticationError(int code, CharSequence text) {
                    // Errors pass straight through and nothing is authorized.
                    callback.onAuthenticationError(code, text);
                }
            });
        }
    }

    @Test
    public void fingerprintKeySignsOnlyAfterThePrompt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ((ShadowBiometricManager) Shadow.extract(context.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // A secure keyguard is set because keystore keys that require user authentication need
        // one.
        Shadows.shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        EcBiometricKeyStrategy keygen = new EcBiometricKeyStrategy(context, new ECKeyParameters());
        keygen.prepare();
        ECKeyData key = (ECKeyData) keygen.end();

        Signature direct = Signature.getInstance("SHA256withECDSA");
        direct.initSign((java.security.PrivateKey) KeyStoreHelper.loadKeyStore().getKey(key.getSerial(), null));
        // A Signature initialized with the key outside the prompt fails at update, showing the key
        // is gated by authentication.
        assertThrows(SignatureException.class, () -> direct.update(new byte[] {1}));

        // Hosts the androidx BiometricPrompt that ChallengeResult shows.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BiometricSignStrategy signer = new BiometricSignStrategy(context,
                new SignParameters(SignatureAlgorithm.SHA256WithECDSA, key), new BiometricAuthenticator(context));
        signer.prepare();
        signer.setCallback(new ChallengeResult(activity, new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Sign").setNegativeButtonText("Cancel").build(), null));
        // setAuthorization blocks until the prompt is answered, so it must run off the main
        // thread.
        assertTrue(authorizedAtTheSensor(() -> signer.setAuthorization(null, null)));
        signer.data = "challenge".getBytes();
        // After the prompt the same key yields a signature over the challenge.
        assertNotNull(((SignResult) signer.end()).getSignature());
    }

    /** An authorization that waits for the fingerprint prompt. */
    interface Authorization {
        void run() throws Exception;
    }

    /**
     * Runs the authorization on a worker thread, as the app does, and touches the sensor when the prompt shows;
     * true once the prompt was answered and the authorization has ended.
     */
    static boolean authorizedAtTheSensor(Authorization authorization) throws InterruptedException {
        // A failure on the worker is rethrown there as an AssertionError and ends the thread.
        Thread waiting = new Thread(() -> {
            try {
                authorization.run();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waiting.start();
        boolean touched = false;
        // At most 500 rounds of 10 ms, about 5 seconds, while the worker still waits.
        for (int i = 0; i < 500 && waiting.isAlive(); i++) {
            // Idling lets the prompt's show request and the success callback, run on the main
            // executor, go through.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Only the first prompt that appears is answered.
            if (!touched && ShadowBiometricPrompt.getCurrentPrompt() != null) {
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                touched = true;
            }
            Thread.sleep(10);
        }
        // Gives the worker up to one more second to finish after the loop.
        waiting.join(1000);
        // False if the prompt never showed or the worker is still blocked.
        return touched && !waiting.isAlive();
    }
}
