package app.token.provision;

import auth.AuthCallbackHandler;
import auth.AuthFragment;
import auth.AuthMessage;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenDataImpl;
import com.talronor.security.tpromobile.u2fotp.model.LegacyOtpKeyData;

import app.otp.crypto.OtpCrypto;
import executor.DefaultExecutor;

/**
 * Migrates a legacy OTP token under the PIN the user entered (handle(AuthFragment)): the PIN
 * decrypts the legacy secret, which becomes the seed of the new token's PIN key; the new token is
 * saved and handed to success. A failure, or a PIN screen left without a PIN, goes to failure.
 */
public final class TokenProvisioningTask implements AuthCallbackHandler {
    public final TokenProvisioner provisioner;
    public final RequestResultConsumer success;
    public final RequestFailureConsumer failure;

    public TokenProvisioningTask(TokenProvisioner provisioner, RequestResultConsumer success, RequestFailureConsumer failure) {
        this.provisioner = provisioner;
        this.success = success;
        this.failure = failure;
    }

    @Override
    public void handle(AuthMessage message) {
        if (!(message instanceof AuthFragment)) {
            cancel();
            return;
        }
        SecureData pin = ((AuthFragment) message).secureData;
        DefaultExecutor.INSTANCE.execute(() -> {
            try {
                SecureData seed = OtpCrypto.decryptWithSalt(provisioner.context, legacyKey().getAppData(), pin);
                KeyData key = TokenProvisioner.generatePasswordKey(provisioner, seed, message);
                TokenDataImpl token = TokenProvisioner.createTokenData(provisioner, provisioner.token);
                token.addKey(key);
                provisioner.cryptoProvider.save(token);
                provisioner.tokenRepository.accept(provisioner.token);
                success.accept(token);
            } catch (Exception error) {
                failure.accept(error instanceof ErrorResult ? error : new ErrorUnknownError(error));
            }
        });
    }

    @Override
    public KeyParameters getKeyParameters() {
        return legacyKey().getKeyParameters();
    }

    /** The PIN screen was left: the migration ends cancelled. */
    @Override
    public void cancel() {
        failure.accept(new ErrorOperationCancelled());
    }

    private LegacyOtpKeyData legacyKey() {
        for (Object key : provisioner.token.getKeys()) {
            if (key instanceof LegacyOtpKeyData) {
                return (LegacyOtpKeyData) key;
            }
        }
        throw new IllegalStateException("Token with serial: " + provisioner.token.getSerial() + " has no legacy key");
    }
}
