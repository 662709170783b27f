package app.functions;

import app.callback.ErrorAction;
import app.securemessage.SecureMessageViewModel;

import com.talronor.security.tpromobile.operations.ErrorResult;

import io.reactivex.rxjava3.core.CompletableEmitter;

/**
 * Hands a failed request's error to whoever waits for it: kind 1 a CompletableEmitter (the sign
 * request task's), kind 2 the secure message screen's view model, through its error stream.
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
        switch (kind) {
            case 1:
                // The task's subscriber may be gone (its screen closed): the error then has nowhere to go.
                ((CompletableEmitter) target).tryOnError((ErrorResult) error);
                break;
            default:
                ((SecureMessageViewModel) target).errorSubject.onNext((ErrorResult) error);
                break;
        }
    }
}
