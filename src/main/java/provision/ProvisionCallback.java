package provision;

import app.sign.SignOperation;

import com.talronor.security.tpromobile.operations.ErrorResult;

import io.reactivex.SingleEmitter;

/**
 * The error half of a sign operation run inside a Single: the operation's error fails the emitter.
 */
public final class ProvisionCallback implements SignOperation.ErrorCallback {
    public final int kind;
    public final SingleEmitter emitter;

    public ProvisionCallback(int kind, SingleEmitter emitter) {
        this.kind = kind;
        this.emitter = emitter;
    }

    @Override
    public void onError(SignOperation operation, ErrorResult error) {
        emitter.onError(error);
    }
}
