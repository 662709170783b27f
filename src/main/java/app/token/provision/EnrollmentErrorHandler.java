package app.token.provision;

import com.talronor.security.tpromobile.operations.ErrorResult;

import androidx.core.util.Consumer;
import app.keygen.ErrorHandler;

/** The fingerprint key could not be made: the error goes to onError. */
public final class EnrollmentErrorHandler implements ErrorHandler {

    public final Consumer onError;

    public EnrollmentErrorHandler(Consumer onError) {
        this.onError = onError;
    }

    @Override
    public final void onError(ErrorResult error) {
        onError.accept(error);
    }
}
