package work;

import messaging.PersistedQueue;

/** Background work on a persisted queue; kind 2 writes the queue's items back to its preferences. */
public final class WorkRunnable implements Runnable {
    public final int kind;
    public final PersistedQueue queue;

    public WorkRunnable(int kind, PersistedQueue queue) {
        this.kind = kind;
        this.queue = queue;
    }

    @Override
    public void run() {
        synchronized (queue.items) {
            queue.preferences.edit().putString(queue.key, String.join(queue.separator, queue.items)).commit();
        }
    }
}
