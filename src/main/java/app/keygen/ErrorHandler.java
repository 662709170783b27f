package app.keygen;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Told the error of a failed key generation.
 */
public interface ErrorHandler {

    void onError(ErrorResult error);
}
