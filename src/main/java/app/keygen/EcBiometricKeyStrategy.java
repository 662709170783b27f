/*
 * Generates an EC key pair inside the platform key store for a key gated by biometrics, then
 * describes it as ECKeyData. prepare first checks that biometry is available. setAuthorization and
 * cancel do nothing, since no password is collected. end does the generation and returns the key
 * description. A random UUID names the key store entry, becomes the serial and, when no label was
 * given, becomes the label too.
 */
package app.keygen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyParameters;
import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.PublicKey;
import java.util.Objects;
import java.util.UUID;

import app.auth.BiometricAuthenticator;
import app.auth.ECKeyValidator;
import keyoperation.KeyGenStrategy;
import app.security.keystore.KeyStoreHelper;

@TargetApi(Build.VERSION_CODES.M)
public final class EcBiometricKeyStrategy extends KeyGenStrategy {

    public final Context context;
    public final ECKeyParameters parameters;

    /**
     * Spec of the last generated key. end assigns it before generating, so the security-level
     * check reads the same spec that built the key.
     */
    public KeyGenParameterSpec keySpec;

    public EcBiometricKeyStrategy(final Context context,
                                  final ECKeyParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    @Override
    public final boolean isPasswordBased() {
        return false;
    }

    @Override
    public final void prepare() throws ErrorResult {
        new BiometricAuthenticator(context)
                .checkBiometryAvailable();
    }

    @Override
    public final void setAuthorization(final SecureData authMaterial, final OperationContext callback) throws ErrorResult {
        // Do nothing
    }

    @Override
    public final void cancel() {
        // Do nothing
    }

    @Override
    public final Object end() throws ErrorResult {
        try {
            String kid = UUID.randomUUID().toString();
            KeyStore keyStore = KeyStoreHelper.loadKeyStore();
            Provider provider = keyStore.getProvider();
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, provider);

            // Passes true as the second argument, where the no-auth strategy passes false. The
            // requested security level comes from the parameters.
            KeyGenParameterSpec keyGenParameterSpec = KeyStoreHelper.buildKeyGenSpec(kid, true, parameters.getSecurityLevel());

            this.keySpec = keyGenParameterSpec;
            keyPairGenerator.initialize(keyGenParameterSpec);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();
            // A missing or empty label is replaced by the key id, so a label of "" becomes the
            // UUID string. This writes into the parameters object the caller passed in.
            if (parameters.getLabel() == null || parameters.getLabel().isEmpty()) {
                parameters.setLabel(kid);
            }
            ECKeyParameters keyParameters = this.parameters;
            Objects.requireNonNull(keyParameters);
            PublicKey publicKey = keyPair.getPublic();
            ECKeyData keyData = new ECKeyData(keyParameters);
            keyData.setSerial(kid);
            ECKeyData.setPublicKey(keyData, publicKey);
            ECKeyData.clearCertificate(keyData);
            ECKeyValidator.validateKeySecurityLevel(keyData, keySpec);
            return keyData;
        } catch (Exception e) {
            e.getLocalizedMessage();
            throw new ErrorCannotGenerateKey("EcBioGenKeyStrategy", e);
        }
    }
}
