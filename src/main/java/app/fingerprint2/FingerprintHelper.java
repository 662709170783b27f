/*
 * Answers whether fingerprint hardware is present and whether any fingerprint is enrolled, for the
 * Context given at construction. Both answers go through getFingerprintManager. Also defines
 * CryptoResult, a holder for exactly one crypto primitive, and an empty AuthCallback base type.
 */
package app.fingerprint2;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

@Deprecated
public final class FingerprintHelper {

    /**
     * Each constructor sets one of the three fields and nulls the other two, so a reader tells the
     * kind by which field is non-null.
     */
    public static final class CryptoResult {
        public final Signature signature;
        public final Cipher cipher;
        public final Mac mac;

        public CryptoResult(Signature signature) {
            this.signature = signature;
            this.cipher = null;
            this.mac = null;
        }

        public CryptoResult(Cipher cipher) {
            this.cipher = cipher;
            this.signature = null;
            this.mac = null;
        }

        public CryptoResult(Mac mac) {
            this.mac = mac;
            this.cipher = null;
            this.signature = null;
        }
    }

    public final Context context;

    public FingerprintHelper(Context context) {
        this.context = context;
    }

    /**
     * On API 23 the manager is returned with no feature check. Above 23 it is returned only if the
     * device declares android.hardware.fingerprint, and below 23 the result is null, so callers
     * must handle null.
     */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return context.getSystemService(FingerprintManager.class);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
            return context.getSystemService(FingerprintManager.class);
        }
        return null;
    }

    public final boolean hasEnrolled() {
        FingerprintManager fingerprintManager = getFingerprintManager(context);
        // Returns false both when no manager exists and when none is enrolled; isHardwareDetected
        // below does the same.
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public final boolean isHardwareDetected() {
        FingerprintManager fingerprintManager = getFingerprintManager(context);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * Has no members; FingerprintAuthCallback stores its f_2$a through this type.
     */
    public abstract static class AuthCallback {

    }
}
