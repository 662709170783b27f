package app.token.provision;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import androidx.core.util.Consumer;
import app.keygen.ResultHandler;
import keyoperation.BaseKeyOperation;

/**
 * The fingerprint key was made: the enrollment adds it to the token and saves it; onSaved gets the
 * token, or onError the error of the save.
 */
public final class EnrollmentSuccessHandler implements ResultHandler {

    public final FingerprintKeyEnrollment enrollment;
    public final Consumer onSaved;
    public final Consumer onError;

    public EnrollmentSuccessHandler(FingerprintKeyEnrollment enrollment, Consumer onSaved, Consumer onError) {
        this.enrollment = enrollment;
        this.onSaved = onSaved;
        this.onError = onError;
    }

    @Override
    public final void onSuccess(BaseKeyOperation operation, KeyData key) {
        try {
            enrollment.addKey(key);
        } catch (ErrorResult e) {
            onError.accept(e);
            return;
        }
        onSaved.accept(enrollment.token);
    }
}
