/*
 * Wraps a source Completable and runs hook actions around its signals through PeekObserver, which
 * sits between the source and the downstream observer. The constructor sets every hook to a no-op
 * except onDispose, so the only caller-supplied behaviour is the action run when downstream
 * disposes. Hook failures never drop a terminal signal: they reach downstream as errors, or go to
 * RxJavaPlugins once downstream has terminated.
 */
package rx.completable;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Wraps a Completable and calls callbacks and methods 
 * for various events along the way.
 */
public final class CompletablePeek extends Completable {

    public final CompletableSource source;

    public final Consumer<? super Disposable> onSubscribe;

    public final Action onComplete;

    public final Consumer<? super Throwable> onError;

    public final Action onAfterComplete;

    public final Action onAfterTerminate;

    public final Action onDispose;

    public CompletablePeek(CompletableSource source, Action onDispose) {
        this.source = source;
        this.onSubscribe = Functions.emptyConsumer();
        this.onError = Functions.emptyConsumer();
        this.onComplete = Functions.EMPTY_ACTION;
        this.onAfterComplete = Functions.EMPTY_ACTION;
        this.onAfterTerminate = Functions.EMPTY_ACTION;
        this.onDispose = onDispose;
    }

    @Override
    public final void subscribeActual(final CompletableObserver observer) {
        source.subscribe(new PeekObserver(observer));
    }

    public final class PeekObserver implements CompletableObserver, Disposable {
        public final CompletableObserver downstream;

        public Disposable upstream;

        public PeekObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                // A failing onSubscribe hook disposes the upstream, marks this observer DISPOSED
                // and terminates downstream with the error; that DISPOSED mark makes later source
                // signals ignored or routed to plugins.
                onSubscribe.accept(d);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                upstream = DisposableHelper.DISPOSED;
                downstream.onSubscribe(EmptyDisposable.INSTANCE);
                downstream.onError(ex);
                return;
            }

            // validate rejects a second onSubscribe, so downstream receives this wrapper only
            // once.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(e);
                return;
            }
            try {
                onError.accept(e);
                onAfterComplete.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // When the error hook itself fails, downstream gets both throwables in a
                // CompositeException rather than losing either.
                e = new CompositeException(e, ex);
            }

            downstream.onError(e);

            try {
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                return;
            }

            try {
                // A failing completion hook turns the completion into onError, and
                // onAfterTerminate is then skipped.
                onComplete.run();
                onAfterComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            downstream.onComplete();

            try {
                // Runs only after downstream has terminated, so its failure can go nowhere but
                // RxJavaPlugins.
                onAfterTerminate.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void dispose() {
            try {
                // onDispose runs before the upstream is disposed; its failure is reported to
                // RxJavaPlugins and does not stop disposal.
                onDispose.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
