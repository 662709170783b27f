package app.emitter;

import app.callback.ErrorAction;

import com.talronor.security.tpromobile.operations.ErrorResult;

import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Hands a callback's error to the Single that waits for it, unless that Single is already
 * disposed.
 */
public final class ErrorForwarder implements ErrorAction<Object, ErrorResult> {
    public final SingleEmitter emitter;
    public final int kind;

    public ErrorForwarder(SingleEmitter emitter, int kind) {
        this.emitter = emitter;
        this.kind = kind;
    }

    @Override
    public final void onError(Object source, ErrorResult error) {
        emitter.tryOnError(error);
    }
}
