/*
 * Completion listener that ignores successful tasks. For a failed task it schedules an
 * ErrorMapperHandler, built from itself and the task, on the given executor. It skips this when no
 * FailureListener was supplied, checking that under its own lock.
 */
package app.tasks2;

import java.util.concurrent.Executor;

import app.handler.ErrorMapperHandler;

public final class FailureDispatcher<ResultT> implements CompletionListener<ResultT>
{
	public final Executor        executor;
	public final Object          lock = new Object();
	public final FailureListener listener;

	public FailureDispatcher(Executor executor, FailureListener listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(final Task task)
	{
		if (task.isSuccessful())
			return;

		synchronized (this.lock)
		{
			if (this.listener == null)
				return;
		}
		this.executor.execute(new ErrorMapperHandler(this, task, 15));
	}
}
