/*
 * Keeps a task's completion state under its own lock, together with a queue of completion
 * listeners. setException() completes the task once, throwing IllegalStateException on any later
 * attempt. It drains the queue only after releasing the lock, so listeners run without it held.
 * isSuccessful() requires completion with no exception.
 */
package app.tasks2;

public final class Task<ResultT>
{
	public final Object lock = new Object();
	public final ListenerQueue<ResultT> queue   = new ListenerQueue<>();

	public boolean completed;
	public ResultT         result;
	public Exception       exception;

	public final void setException(Exception exception)
	{
		synchronized (this.lock)
		{
			if (this.completed)
				throw new IllegalStateException("Task is already complete");

			this.completed = true;
			this.exception = exception;
		}
		this.queue.drain(this);
	}

	public final boolean isSuccessful()
	{
		synchronized (this.lock)
		{
			return this.completed && this.exception == null;
		}
	}
}
