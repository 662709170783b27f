/*
 * Delivers a successful task's result while holding the dispatcher's lock, so the null check on
 * the listener and the onSuccess call happen together.
 */
package app.runnable;

import app.tasks2.SuccessDispatcher;
import app.tasks2.Task;

/** Hands a successful task's result to the dispatcher's listener, if it still has one. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final SuccessDispatcher dispatcher;
    public final Task task;

    public DispatchRunnable(int kind, SuccessDispatcher dispatcher, Task task) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.task = task;
    }

    @Override
    public void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                Object result;
                // The task's lock is held only to read the result, and it is released before the
                // listener is called.
                synchronized (task.lock) {
                    result = task.result;
                }
                dispatcher.listener.onSuccess(result);
            }
        }
    }
}
