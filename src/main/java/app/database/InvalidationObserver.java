/*
 * Room invalidation observer for the given tables that hands every change to its owner's
 * invalidationRunnable on the main thread.
 */
package app.database;

import java.util.Set;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.InvalidationTracker;

public final class InvalidationObserver extends InvalidationTracker.Observer {
    public final DatabaseLiveData owner;

    public InvalidationObserver(DatabaseLiveData owner, String[] tables) {
        super(tables);
        this.owner = owner;
    }

    @Override
    public final void onInvalidated(Set<String> tables) {
        ArchTaskExecutor instance = ArchTaskExecutor.getInstance();

        Runnable invalidationRunnable = this.owner.invalidationRunnable;
        // Runs inline when already on the main thread and otherwise posts there, so the runnable
        // always checks hasActiveObservers on the main thread.
        if (instance.isMainThread()) {
            invalidationRunnable.run();
        } else {
            instance.postToMainThread(invalidationRunnable);
        }
    }
}
