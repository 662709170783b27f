/*
 * Adapts SignOperation's error callback to an androidx Consumer: onError drops the operation and
 * passes the ErrorResult through unchanged, so the consumer sees only the error.
 */
package handlers;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.sign.SignOperation;

/** Hands the failure of an OCRA sign to the consumer. */
public final class SignErrorHandler implements SignOperation.ErrorCallback {
    public final int kind;
    public final Consumer consumer;

    public SignErrorHandler(int kind, Consumer consumer) {
        this.kind = kind;
        this.consumer = consumer;
    }

    @Override
    public void onError(SignOperation operation, ErrorResult error) {
        consumer.accept(error);
    }
}
