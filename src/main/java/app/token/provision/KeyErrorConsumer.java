/*
 * Lets code that works with a plain Consumer receive key-generation failures through the
 * ErrorHandler interface.
 */
package app.token.provision;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.keygen.ErrorHandler;

/** A key generation's error, handed to the consumer. */
public final class KeyErrorConsumer implements ErrorHandler {
    public final Consumer onError;

    public KeyErrorConsumer(Consumer onError) {
        this.onError = onError;
    }

    @Override
    public void onError(ErrorResult error) {
        // The error is forwarded as is, on the calling thread.
        onError.accept(error);
    }
}
