/*
 * Passes each value it receives, cast to ErrorResult, to onError of the held RxJava Maybe emitter;
 * every kind takes this same path.
 */
package sytenex;

import com.talronor.security.tpromobile.operations.ErrorResult;

public final class ErrorForwardConsumer implements androidx.core.util.Consumer {
    public final int kind;
    public final io.reactivex.rxjava3.core.MaybeEmitter emitter;
    public ErrorForwardConsumer(io.reactivex.rxjava3.core.MaybeEmitter emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            default:
                emitter.onError((ErrorResult) o);
        }
    }
}
