/*
 * Builds Android keystore specs for signing and verifying keys, and opens the platform key store.
 * Generated keys get SHA-256 and SHA-512 digests. Imported keys get one digest chosen from a name
 * and always need user authentication.
 */
package app.security.keystore;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;

import com.talronor.security.tpromobile.model.enums.SecurityLevel;

import compat.KeyGenApi28;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public final class KeyStoreHelper {

    public static KeyGenParameterSpec buildKeyGenSpec(String alias, boolean userAuthenticationRequired,
            SecurityLevel device) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setUserAuthenticationRequired(userAuthenticationRequired)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512);
        // The device check runs only on API 28 and above, so older systems skip it and accept a
        // null device; on newer systems a null device throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                device.equals(SecurityLevel.TPM)) {
            KeyGenApi28.configure(builder);
        }
        return builder.build();
    }

    public static KeyProtection buildKeyProtection(String hashAlgorithm) {
        // Names match case-insensitively and without a hyphen; anything else, such as SHA-256 or
        // SHA1, falls back to SHA-1, and a null name throws.
        String algorithm = KeyProperties.DIGEST_SHA1;
        if (hashAlgorithm.equalsIgnoreCase("SHA224")) {
            algorithm = KeyProperties.DIGEST_SHA224;
        } else if (hashAlgorithm.equalsIgnoreCase("SHA256")) {
            algorithm = KeyProperties.DIGEST_SHA256;
        } else if (hashAlgorithm.equalsIgnoreCase("SHA384")) {
            algorithm = KeyProperties.DIGEST_SHA384;
        } else if (hashAlgorithm.equalsIgnoreCase("SHA512")) {
            algorithm = KeyProperties.DIGEST_SHA512;
        }

        return new KeyProtection.Builder(KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests(algorithm)
                .setUserAuthenticationRequired(true)
                .build();
    }

    public static KeyStore loadKeyStore() throws KeyStoreException, CertificateException,
            NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before use; the Android keystore takes no stream, so null is
        // passed.
        keyStore.load(null);
        return keyStore;
    }
}
