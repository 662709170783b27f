/*
 * Completable that hands every subscriber the same stored Throwable through onError right after
 * onSubscribe, with no other signals.
 */
package rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * Represents an empty Completable that calls {@link CompletableObserver#onError}
 * when the Observer subscribes.
 */
public final class CompletableError extends Completable {

    public final Throwable error;

    public CompletableError(Throwable error) {
        this.error = error;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        Throwable error = this.error;
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onError(error);
    }
}
