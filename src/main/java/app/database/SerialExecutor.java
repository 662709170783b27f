/*
 * Executor that runs submitted tasks one at a time, in submission order, on a delegate executor.
 * Each task is wrapped so that when it finishes it hands the next queued task to the delegate.
 * active holds the task currently handed off, and execute starts the chain only when nothing is
 * active.
 */
package app.database;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public final Executor delegate;

    public Runnable active;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    public final synchronized void scheduleNext() {
        this.active = (Runnable) this.tasks.poll();
        if (this.active != null) {
            this.delegate.execute(this.active);
        }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
        this.tasks.offer(new Runnable() {
            @Override
            public final void run() {
                try {
                    command.run();
                } finally {
                    // In a finally block so the queue keeps moving even when a task throws.
                    SerialExecutor.this.scheduleNext();
                }
            }
        });
        if (this.active == null) {
            this.scheduleNext();
        }
    }
}
