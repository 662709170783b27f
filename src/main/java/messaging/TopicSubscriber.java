/*
 * Drains the persisted topic queue one entry at a time. startSync takes the head entry and calls
 * subscribe or unsubscribe. When that task ends, it removes the entry, schedules a WorkRunnable on
 * the queue, completes every waiter registered under the entry's serialized form, then clears
 * syncing and calls itself for the next entry. The syncing flag, guarded by this, keeps a single
 * call in flight.
 */
package messaging;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import work.WorkRunnable;

/**
 * Carries out the queued topic operations through Firebase Messaging, one at a time in queue
 * order, and completes the callers waiting on each.
 */
public final class TopicSubscriber {
    public final FirebaseMessaging messaging;
    public final TopicStore store;
    public final Map<String, ArrayDeque<TaskCompletionSource>> pendingOperations = new HashMap<>();
    private boolean syncing;

    public TopicSubscriber(FirebaseMessaging messaging, TopicStore store) {
        this.messaging = messaging;
        this.store = store;
    }

    public void startSync() {
        String next;
        synchronized (this) {
            // Peeks at the oldest entry without removing it, so the entry stays queued until its
            // call ends.
            synchronized (store.queue.items) {
                next = store.queue.items.isEmpty() ? null : store.queue.items.iterator().next();
            }
            if (syncing || next == null) {
                return;
            }
            syncing = true;
        }
        final String serialized = next;
        // Drops the two-character prefix "S!" or "U!"; any entry not starting with "S!"
        // unsubscribes.
        String topic = serialized.substring(2);
        (serialized.startsWith("S!") ? messaging.subscribeToTopic(topic) : messaging.unsubscribeFromTopic(topic))
                .addOnCompleteListener(store.queue.executor, task -> {
                    synchronized (store.queue.items) {
                        // The entry is removed whether the call succeeded or failed, so a failed
                        // entry is not retried here.
                        store.queue.items.remove(serialized);
                    }
                    store.queue.executor.execute(new WorkRunnable(2, store.queue));
                    ArrayDeque<TaskCompletionSource> waiting;
                    synchronized (pendingOperations) {
                        waiting = pendingOperations.remove(serialized);
                    }
                    for (TaskCompletionSource source : waiting == null ? new ArrayDeque<TaskCompletionSource>() : waiting) {
                        if (task.isSuccessful()) {
                            source.setResult(null);
                        } else {
                            source.setException(task.getException());
                        }
                    }
                    synchronized (this) {
                        syncing = false;
                    }
                    startSync();
                });
    }
}
