package app.token.provision;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import app.keygen.ResultHandler;
import keyoperation.BaseKeyOperation;

/** The generated key of an added OTP application: saved with its token, the token goes on (or the error). */
public final class KeyDataConsumer implements ResultHandler {
    public final OtpTokenProvisioner provisioner;
    public final Consumer onSaved;
    public final Consumer onError;

    public KeyDataConsumer(OtpTokenProvisioner provisioner, Consumer onSaved, Consumer onError) {
        this.provisioner = provisioner;
        this.onSaved = onSaved;
        this.onError = onError;
    }

    @Override
    public void onSuccess(BaseKeyOperation source, KeyData keyData) {
        try {
            onSaved.accept(provisioner.provision(keyData));
        } catch (ErrorResult error) {
            onError.accept(error);
        }
    }
}
