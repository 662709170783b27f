/*
 * Delivers a failed task's exception while holding the dispatcher's lock, so the listener check
 * and the onFailure call cannot interleave with listener changes made under that lock.
 */
package app.handler;

import app.tasks2.FailureDispatcher;
import app.tasks2.Task;

/** Hands a failed task's exception to the dispatcher's listener, if it still has one. */
public final class ErrorMapperHandler implements Runnable {
    public final FailureDispatcher dispatcher;
    public final Task task;
    public final int kind;

    public ErrorMapperHandler(FailureDispatcher dispatcher, Task task, int kind) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (dispatcher.lock) {
            if (dispatcher.listener != null) {
                Exception exception;
                // The exception is read under the task's own lock, which is released before
                // onFailure runs.
                synchronized (task.lock) {
                    exception = task.exception;
                }
                dispatcher.listener.onFailure(exception);
            }
        }
    }
}
