/*
 * Runs action once per subscriber on the subscribing thread, turning a normal return into
 * onComplete and a thrown exception into onError.
 */
package rx.completable;

import io.reactivex.disposables.Disposables;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.plugins.RxJavaPlugins;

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
        Disposable d = Disposables.empty();
        observer.onSubscribe(d);
        try {
            action.run();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            // If the subscriber disposed while the action ran, the error goes to RxJavaPlugins and
            // completion is dropped, so no terminal signal follows disposal.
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
