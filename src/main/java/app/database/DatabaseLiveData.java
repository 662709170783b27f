/*
 * Keeps a LiveData value in step with Room tables by calling computeFunction on a background
 * executor and posting the result. When the LiveData becomes active it adds itself to
 * observerTracker.liveDataSet and schedules refreshRunnable; the first refresh also registers the
 * table observer with Room's invalidation tracker. When a watched table changes,
 * InvalidationObserver runs invalidationRunnable on the main thread, which raises needsCompute
 * and, if anyone is observing, schedules another refresh. The three AtomicBoolean flags are shared
 * between those runnables and threads: they limit computation to one thread at a time and stop a
 * pending change from being lost.
 */
package app.database;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DatabaseLiveData<T> extends LiveData<T> {
    public final Callable<T> computeFunction;
    public final RoomDatabase database;
    public final InvalidationObserver observer;
    /**
     * Lets only one thread run computeFunction at a time; a refresh that loses this race does no
     * work.
     */
    public final AtomicBoolean computing = new AtomicBoolean(false);
    public final AuthListener observerTracker;
    /**
     * Starts true so the first refresh computes a value even though no table has changed yet.
     */
    public final AtomicBoolean needsCompute = new AtomicBoolean(true);
    public final boolean inTransaction;
    /**
     * Makes sure the invalidation observer is added to the tracker only once, however many
     * refreshes run.
     */
    public final AtomicBoolean observing = new AtomicBoolean(false);

    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public final void run() {
            if (observing.compareAndSet(false, true)) {
                RoomDatabase database = DatabaseLiveData.this.database;
                InvalidationObserver observer = DatabaseLiveData.this.observer;
                InvalidationTracker tracker = database.getInvalidationTracker();

                // The tracker is given a WeakObserver wrapper around the observer rather than the
                // observer itself.
                tracker.addObserver(new InvalidationTracker.WeakObserver(tracker, observer));
            }

            boolean computed = false;
            // Repeats while a value was posted and needsCompute has been raised again. For
            // example, if a table changes after the inner loop ends but before computing is
            // cleared, the other thread's refresh fails to take computing and returns, so this
            // thread must loop to pick the change up.
            do {
                if (computing.compareAndSet(false, true)) {
                    T localValue = null;
                    computed = false;
                    try {
                        // Drains invalidations that arrive during a computation; only the last
                        // value computed is posted.
                        while (needsCompute.compareAndSet(true, false)) {
                            try {
                                localValue = DatabaseLiveData.this.computeFunction.call();
                                computed = true;
                            } catch (Exception e) {
                                // Wraps the checked exception; the finally block below still
                                // clears computing, so later refreshes are not blocked.
                                throw new RuntimeException("Exception while computing database live data.", e);
                            }
                        }

                        // postValue is used because this runs on a background executor; nothing is
                        // posted when needsCompute was already false.
                        if (computed)
                            DatabaseLiveData.this.postValue(localValue);
                    } finally {
                        DatabaseLiveData.this.computing.set(false);
                    }
                } else {
                    // Another thread holds computing and will see needsCompute through its own
                    // loop condition.
                    computed = false;
                }

            } while (computed && DatabaseLiveData.this.needsCompute.get());
        }
    };

    public final Runnable invalidationRunnable = new Runnable() {
        @Override
        public final void run() {
            boolean isActive = DatabaseLiveData.this.hasActiveObservers();
            // Schedules a refresh only when the flag goes from false to true with observers
            // active. If nobody is observing, the flag stays true, so the refresh scheduled by the
            // next onActive recomputes.
            if (DatabaseLiveData.this.needsCompute.compareAndSet(false, true) && isActive) {
                Executor executor;
                if (DatabaseLiveData.this.inTransaction) {
                    executor = DatabaseLiveData.this.database.getTransactionExecutor();
                } else {
                    executor = DatabaseLiveData.this.database.getQueryExecutor();
                }

                executor.execute(DatabaseLiveData.this.refreshRunnable);
            }
        }
    };

    @SuppressLint("RestrictedApi")
    public DatabaseLiveData(RoomDatabase database, AuthListener observerTracker, Callable computeFunction, String[] tableNames) {
        this.database = database;
        // Fixed to false here, so every refresh in this class goes to the query executor.
        this.inTransaction = false;
        this.computeFunction = computeFunction;
        this.observerTracker = observerTracker;
        // The observer watches tableNames and points back to this instance, which gives it access
        // to invalidationRunnable.
        this.observer = new InvalidationObserver(this, tableNames);
    }

    @Override
    public final void onActive() {
        ((Set) this.observerTracker.liveDataSet).add(this);

        Executor executor;
        if (this.inTransaction) {
            executor = this.database.getTransactionExecutor();
        } else
            executor = this.database.getQueryExecutor();


        // Runs on every activation. If needsCompute is false, the refresh computes nothing and the
        // current value is kept.
        executor.execute(this.refreshRunnable);
    }

    @Override
    public final void onInactive() {
        ((Set) this.observerTracker.liveDataSet).remove(this);
    }
}
