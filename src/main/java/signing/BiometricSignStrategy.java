/*
 * Signs data with an EC private key loaded from the key store, unlocking the Signature through a
 * biometric prompt. prepare checks that biometry is available and initializes a Signature with the
 * key. setAuthorization runs the biometric authentication over that Signature, using the challenge
 * callback stored by setCallback and a ResultHolder that cancel also uses. end feeds the data,
 * followed by the sign log if present, into the Signature and wraps the bytes in a SignResult.
 * prepare and setCallback must both run before setAuthorization, and end after it, because
 * signature and callback stay null until then.
 */
package signing;

import android.content.Context;

import androidx.biometric.BiometricPrompt;

import app.auth.BiometricAuthenticator;
import auth.ChallengeAware;
import auth.ChallengeResult;
import app.cancellation.ResultHolder;
import app.security.keystore.KeyStoreHelper;
import app.sign.SignDataHolder;
import signparams.SignParameters;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

public final class BiometricSignStrategy extends SignDataHolder implements ChallengeAware {
    public final Context context;
    public final SignParameters params;
    public BiometricAuthenticator keyStore;
    public Signature signature;
    public ChallengeResult callback;
    public ResultHolder resultHolder;

    public BiometricSignStrategy(Context context, SignParameters params, BiometricAuthenticator keyStore) {
        this.context = context;
        this.params = params;
        this.keyStore = keyStore;
        // One holder per instance, shared by setAuthorization and cancel, so cancel acts on the
        // same holder the authentication was given.
        resultHolder = new ResultHolder();
    }

    @Override
    public final void prepare() throws ErrorResult {
        // Checks that biometry is available before any key is loaded.
        new BiometricAuthenticator(context).checkBiometryAvailable();

        try {
            signature = Signature.getInstance(params.algorithm.getValue());
            // Initializing the Signature now lets setAuthorization hand this same object to the
            // prompt as a CryptoObject, and end later signs with it.
            signature.initSign(getPrivateKey());
        } catch (GeneralSecurityException e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public final void setAuthorization(SecureData data, OperationContext callback) throws ErrorResult {
        // The data and callback arguments are not read here. The prompt gets the ChallengeResult
        // from setCallback and the Signature from prepare, so both must already be set.
        keyStore.authenticateBlocking(this.callback, new BiometricPrompt.CryptoObject(signature), resultHolder);
    }

    @Override
    public final void cancel() {
        resultHolder.cancel();
    }

    public final PrivateKey getPrivateKey() throws ErrorResult {
        try {
            ECKeyData keyData = (ECKeyData) params.keyData;
            // The key serial serves as the key-store alias, with no password. A missing alias
            // returns null, which fails the instanceof check below.
            Key key = KeyStoreHelper.loadKeyStore().getKey(keyData.getSerial(), null);

            if (!(key instanceof java.security.PrivateKey)) {
                throw new ErrorKeyNotFound("Key with serial: " + keyData.getSerial() + " is not a private key.");
            }
            return (java.security.PrivateKey) key;
        } catch (ErrorResult e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public final Object end() throws ErrorResult {
        byte[] dataToSign;
        // Example: 10 bytes of data and a 5-byte log give 15 signed bytes, with the data first.
        if (signLog != null) {
            // Concat data to sign with emitted log to create data to sign.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                out.write(data);
                out.write(signLog.toLogBytes());
            } catch (IOException e) {
                throw new ErrorUnknownError(e);
            }
            dataToSign = out.toByteArray();
        } else {
            dataToSign = data;
        }
        // Guards the no-log path, where a null data would otherwise reach Signature.update.
        if (dataToSign == null) {
            throw new ErrorUnknownError(new NullPointerException("Data to sign is null"));
        }
        try {
            signature.update(dataToSign);
            // The log goes into the result as well as into the signed bytes, together with the raw
            // signature, the key serial and the algorithm.
            return new SignResult(signature.sign(), params.keyData.getSerial(), params.algorithm, signLog);
        } catch (SignatureException e) {
            throw new ErrorUnknownError(e);
        }
    }

    @Override
    public final boolean requiresAuthentication() {
        return true;
    }

    @Override
    public final void setCallback(ChallengeResult callback) {
        this.callback = callback;
    }

}
