/*
 * Consumer that fails a pending RxJava Single. Whatever value it accepts is cast to ErrorResult
 * and passed to the emitter's onError, whatever kind was given.
 */
package app.signing;

import consumer.Repository;

import com.talronor.security.tpromobile.operations.ErrorResult;

public final class ErrorConsumer implements Repository {
    public final int kind;
    public final io.reactivex.rxjava3.core.SingleEmitter handler;

    public ErrorConsumer(io.reactivex.rxjava3.core.SingleEmitter handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            // Every kind reaches this branch. A value that is not an ErrorResult throws
            // ClassCastException before the emitter is touched.
            default:
                this.handler.onError((ErrorResult) obj);
                return;
        }
    }
}
