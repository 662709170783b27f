/*
 * Turns framework fingerprint callbacks into calls on the f_2$a passed to the constructor and on
 * the f_2 that it references as this$0. Each override casts authCallback back to f_2$a, then posts
 * a message through this$0.k0.a, invokes callback methods directly or through runnables, and in
 * most branches ends with this$0.p0(). The message codes are 1 with text for a failed or help
 * event, 2 with the error code for an error, and 5 for success. Errors split three ways: code 5,
 * codes 7 and 9, and every other code.
 */
package app.fingerprint2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.f_2;
import androidx.biometric.f_2$a;
import androidx.biometric.g_2;
import androidx.biometric.h_2;
import androidx.biometric.i_2;
import androidx.biometric.j_2;

import com.talronor.security.tpromobile.R;

import javax.crypto.Mac;

public final class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * Typed as the abstract FingerprintHelper.AuthCallback, but the constructor accepts only an
     * f_2$a and every override casts back to f_2$a, so nothing else is ever held here.
     */
    public final FingerprintHelper.AuthCallback authCallback;

    public FingerprintAuthCallback(f_2$a callback) {
        authCallback = callback;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        f_2$a callback = (f_2$a) authCallback;
        // 5: FINGERPRINT_ERROR_CANCELED
        if (errorCode == 5) {
            // After code 5, callback.a is reported only while this$0.r0 is 0, but p0 runs in both
            // cases.
            if (callback.this$0.r0 == 0) {
                callback.a(errorCode, errString);
            }
            callback.this$0.p0();
        // 7 and 9: lockout errors
        } else if (errorCode != 7 && errorCode != 9) {
            // A null errString is replaced by the default_error_msg resource, so later steps
            // always carry text.
            if (errString == null) {
                errString = callback.this$0.q0.getResources().getString(R.string.default_error_msg);
            }
            // Any code for which j_2.b returns true is replaced by 8 before it is posted or handed
            // to g_2.
            if (j_2.b(errorCode)) {
                // reported as a vendor error
                errorCode = 8;
            }
            Handler handler = callback.this$0.k0.a;
            int delay = 0;
            // Message 2 carries the error code as arg1 and the text as obj; the g_2 runnable
            // follows after the delay computed below.
            handler.obtainMessage(2, errorCode, 0, errString).sendToTarget();
            f_2 fragment = callback.this$0;
            Handler fragmentHandler = fragment.n0;
            g_2 errorRunnable = new g_2(callback, errorCode, errString);
            Context context = fragment.r();
            if (context != null) {
                String model = Build.MODEL;
                // on API 28 some devices hide the fingerprint dialog instantly
                if (Build.VERSION.SDK_INT != 28 ? true : !j_2.a(R.array.hide_fingerprint_instantly_prefixes, context, model)) {
                    delay = 2000;
                }
            } else {
                delay = 2000;
            }
            fragmentHandler.postDelayed(errorRunnable, delay);
        } else {
            // Codes 7 and 9 are reported at once, with no delayed runnable and no default text.
            callback.a(errorCode, errString);
            callback.this$0.p0();
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        f_2$a callback = (f_2$a) authCallback;
        f_2 fragment = callback.this$0;
        f_2.b_2 messageRouter = fragment.k0;
        String message = fragment.q0.getResources().getString(R.string.fingerprint_not_recognized);
        // Message 1 carries the fingerprint_not_recognized text; i_2 is then handed to
        // this$0.l0.execute.
        messageRouter.a.obtainMessage(1, message).sendToTarget();
        callback.this$0.l0.execute(new i_2(callback));
    }

    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        ((f_2$a) authCallback).this$0.k0.a.obtainMessage(1, helpString).sendToTarget();
    }

    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        FingerprintHelper.CryptoResult crypto = null;
        FingerprintManager.CryptoObject object = result.getCryptoObject();
        // Checks cipher, then signature, then mac, and keeps the first that is non-null; with no
        // CryptoObject or none set, crypto stays null.
        if (object != null) {
            if (object.getCipher() != null)
                crypto = new FingerprintHelper.CryptoResult(object.getCipher());
            else if (object.getSignature() != null)
                crypto = new FingerprintHelper.CryptoResult(object.getSignature());
            else if (object.getMac() != null)
                crypto = new FingerprintHelper.CryptoResult(object.getMac());
        }
        f_2$a callback = (f_2$a) authCallback;
        callback.this$0.k0.a.obtainMessage(5).sendToTarget();
        if (crypto != null && crypto.cipher == null && crypto.signature == null) {
            Mac mac = crypto.mac;
        }
        // A new BiometricPrompt.c_2 built with no arguments goes to h_2, which is handed to
        // this$0.l0.execute before p0 runs.
        BiometricPrompt.c_2 authenticationResult = new BiometricPrompt.c_2();
        callback.this$0.l0.execute(new h_2(callback, authenticationResult));
        callback.this$0.p0();
    }
}
