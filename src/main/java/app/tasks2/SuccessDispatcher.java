/*
 * Completion listener that ignores tasks that are not successful, which includes unfinished ones.
 * Otherwise it schedules a DispatchRunnable, built from itself and the task, on the given
 * executor. It skips this when no SuccessListener was supplied, checking that under its own lock.
 */
package app.tasks2;

import java.util.concurrent.Executor;

import app.runnable.DispatchRunnable;

public final class SuccessDispatcher<ResultT> implements CompletionListener<ResultT>
{
	public final Executor                          executor;
	public final Object                            lock = new Object();
	public final SuccessListener<? super ResultT> listener;

	public SuccessDispatcher(Executor executor, SuccessListener<? super ResultT> listener)
	{
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(final Task task)
	{
		if (!task.isSuccessful())
			return;

		synchronized (this.lock)
		{
			if (this.listener == null)
				return;
		}
		this.executor.execute(
				new DispatchRunnable(6, this, task));
	}
}
