package handlers;

import android.app.Application;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

/** What an OCRA sign of a pending request was made with: the key, the request and the app. */
public final class SignParams {
    public final KeyData keyData;
    public final SignRequest signRequest;
    public final Application application;

    public SignParams(KeyData keyData, SignRequest signRequest, Application application) {
        this.keyData = keyData;
        this.signRequest = signRequest;
        this.application = application;
    }
}
