/*
 * Shared stateless Completable that, for each subscriber, signals onSubscribe with an empty
 * disposable and then completes at once.
 */
package rx.completable;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

/**
 * Represents an empty completable that completes immediately when subscribed to.
 */
public final class CompletableEmpty extends Completable {

    public static final CompletableEmpty INSTANCE = new CompletableEmpty();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onComplete();
    }
}
