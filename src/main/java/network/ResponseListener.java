package network;

import app.callback.ErrorAction;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Told of a failed server call: the source of the call and the error the server returned. Raw, so
 * one listener serves as the ErrorAction of callers with different source types.
 */
public interface ResponseListener extends ErrorAction {
    void onError(Object source, ErrorResult error);

    /** As the ErrorAction of any source: the error is always an ErrorResult. */
    @Override
    default void onError(Object source, Object error) {
        onError(source, (ErrorResult) error);
    }
}
