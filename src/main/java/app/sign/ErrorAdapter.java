package app.sign;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.callback.ErrorAction;

/**
 * Passes a service's error on: kind 0 gives it to the consumer, any other kind hands source and
 * error to the wrapped ErrorAction.
 */
public final class ErrorAdapter implements ErrorAction {
    public final Object target;
    public final int kind;

    public ErrorAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onError(Object source, Object error) {
        switch (kind) {
            case 0:
                ((Consumer) target).accept(error);
                return;
            default:
                ((ErrorAction) target).onError(source, error);
        }
    }
}
