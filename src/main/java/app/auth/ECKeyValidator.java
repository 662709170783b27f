/*
 * Confirms that an EC key was created at the security level its key data asks for, throwing
 * ErrorCannotGenerateKey otherwise.
 */
package app.auth;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;

import com.talronor.security.tpromobile.model.enums.SecurityLevel;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import app.security.keystore.KeyStoreHelper;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;

public final class ECKeyValidator {
    /**
     * SOFTWARE needs no check, TEE needs the stored private key to be inside secure hardware, and
     * TPM needs API 28 or higher with a StrongBox-backed spec. Any other level, and TPM below API
     * 28, is rejected. The key store is loaded before any of this, so its load errors surface even
     * for SOFTWARE.
     */
    public static void validateKeySecurityLevel(ECKeyData eCKeyData, KeyGenParameterSpec keyGenParameterSpec) throws GeneralSecurityException, ErrorCannotGenerateKey, IOException {
        SecurityLevel level = eCKeyData.getKeyParameters().getSecurityLevel();
        KeyStore keyStore = KeyStoreHelper.loadKeyStore();
        if (level.equals(SecurityLevel.SOFTWARE)) {
            return;
        }
        SecurityLevel securityLevel = SecurityLevel.TEE;
        if (level.equals(securityLevel)) {
            // The key must already be stored as a private-key entry under the data's serial.
            Key privateKey = ((KeyStore.PrivateKeyEntry) keyStore.getEntry(eCKeyData.getSerial(), null)).getPrivateKey();
            if (!KeyFactory.getInstance(privateKey.getAlgorithm(), keyStore.getProvider()).getKeySpec(privateKey, KeyInfo.class).isInsideSecureHardware()) {
                throw new ErrorCannotGenerateKey(android.support.v4.media.a_2.g(" Cannot generate EC key inside: ").append(securityLevel.name()).toString());
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= 28 && level.equals(SecurityLevel.TPM)) {
            if (!keyGenParameterSpec.isStrongBoxBacked()) {
                throw new ErrorCannotGenerateKey(android.support.v4.media.a_2.g(" Cannot generate EC key inside: ").append(securityLevel.name()).toString());
            }
            return;
        }
        throw new ErrorCannotGenerateKey("Cannot generate key because unknown security level");
    }
}
