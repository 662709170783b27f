/*
 * Signs with an EC private key from the key store that needs no user authentication. Authorization
 * and cancel therefore do nothing, and requiresAuthentication reports false. loadPrivateKey is the
 * only key-specific step it supplies.
 */
package signing;

import app.security.keystore.KeyStoreHelper;
import app.sign.SignStrategy;
import signparams.SignParameters;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;

import java.security.Key;
import java.security.PrivateKey;

public final class NoneSignStrategy extends SignStrategy {
    public NoneSignStrategy(SignParameters signParameters) {
        super(signParameters);
    }

    @Override
    public final void setAuthorization(SecureData data, OperationContext callback) {
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final boolean requiresAuthentication() {
        return false;
    }

    @Override
    public final PrivateKey loadPrivateKey() throws ErrorResult {
        try {
            ECKeyData keyData = (ECKeyData) signParameters.keyData;
            // The key serial serves as the key-store alias, with no password. A missing alias
            // yields null and therefore ErrorKeyNotFound.
            Key key = KeyStoreHelper.loadKeyStore().getKey(keyData.getSerial(), null);

            if (!(key instanceof PrivateKey)) {
                throw new ErrorKeyNotFound("Key with serial: " + keyData.getSerial() + " is not a private key.");
            }
            return (PrivateKey) key;
        } catch (ErrorResult e) {
            throw e;
        } catch (Exception e) {
            throw new ErrorUnknownError(e);
        }
    }
}
