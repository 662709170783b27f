package app.functions;

import app.callback.ErrorAction;
import app.securemessage.SecureMessageViewModel;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Hands a failed request's error to the screen that waits for it; kind 2: the secure message
 * screen's view model, through its error stream.
 */
public final class FunctionWrapper implements ErrorAction {
    public final int kind;
    public final Object target;

    public FunctionWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(Object source, Object error) {
        ((SecureMessageViewModel) target).errorSubject.onNext((ErrorResult) error);
    }
}
