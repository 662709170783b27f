package app.emitter;

import app.callback.CompletionAction;

import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Hands a callback's value to the Single that waits for it; the source is not passed on.
 */
public final class SuccessForwarder implements CompletionAction<Object, Object> {
    public final SingleEmitter emitter;
    public final int kind;

    public SuccessForwarder(SingleEmitter emitter, int kind) {
        this.emitter = emitter;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object source, Object value) {
        emitter.onSuccess(value);
    }
}
