package rx.completable;

import io.reactivex.disposables.Disposables;

import app.encoders.Exceptions;
import rx.Completable;
import rx.CompletableObserver;
import rx.disposable.Disposable;
import rx.functions.Action;
import rx.plugins.RxJavaPlugins;

/**
 * A Completable that executes an Action and signals its exception or completes normally.
 */
public final class CompletableFromAction extends Completable {

    public final Action action;

    public CompletableFromAction(Action action) {
        this.action = action;
    }

    @Override
    public final void subscribeActual(CompletableObserver observer) {
        // A fresh disposable is made per subscription and handed over before the action runs, so
        // the observer can cancel while the action runs on the subscribing thread.
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        try {
            action.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // Once disposed, the observer gets no signal: an error goes to the global handler and
            // a completion is dropped.
            if (!d.isDisposed()) {
                observer.onError(e);
            } else {
                RxJavaPlugins.onError(e);
            }
            return;
        }
        if (!d.isDisposed()) {
            observer.onComplete();
        }
    }
}
