/*
 * Completes an Rx Single with the SignResult when a sign operation succeeds; the operation
 * argument is ignored. Only the success callback is implemented here.
 */
package app.sign2;

import app.sign.SignOperation;

import com.talronor.security.tpromobile.operations.sign.data.SignResult;

public final class SignResultConsumer implements SignOperation.ResultCallback {
    public final io.reactivex.SingleEmitter emitter;

    public SignResultConsumer(io.reactivex.SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public final void onSuccess(SignOperation operation,
        SignResult signResult) {

        emitter.onSuccess(signResult);
    }
}
