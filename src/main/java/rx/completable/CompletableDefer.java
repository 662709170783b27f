/*
 * Builds the CompletableSource anew for each subscriber by calling supplier at subscribe time,
 * then subscribes the observer directly to it.
 */
package rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

/**
 * Defers the creation of the actual Completable instance until a CompletableObserver
 * subscribes to the Completable.
 */
public final class CompletableDefer extends Completable {

    public final Callable<? extends CompletableSource> supplier;

    public CompletableDefer(Callable<? extends CompletableSource> supplier) {
        this.supplier = supplier;
    }

    @Override
    public final void subscribeActual(CompletableObserver observer) {
        CompletableSource c;

        try {
            c = supplier.call();
            ObjectHelper.requireNonNull(c, "The completableSupplier returned a null CompletableSource");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // A throwing supplier or a null result still gives the observer its onSubscribe call
            // first, then the failure as onError; fatal errors are rethrown instead.
            observer.onSubscribe(EmptyDisposable.INSTANCE);
            observer.onError(e);
            return;
        }

        c.subscribe(observer);
    }
}
