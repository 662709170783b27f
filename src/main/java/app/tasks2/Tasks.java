/*
 * Blocks the calling thread until a task completes, then returns its result or throws an
 * ExecutionException wrapping its exception. A task that is already complete is answered at once.
 * Otherwise one LatchListener is wrapped in a success dispatcher and a failure dispatcher on the
 * main-thread executor, both are queued on the task, and the thread waits on the latch, which only
 * the LatchListener's callbacks open.
 */
package app.tasks2;

import app.executor.TaskExecutor;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.ArrayDeque;
import java.util.concurrent.ExecutionException;

public final class Tasks
{
	public static <ResultT> ResultT await(Task task)
			throws ExecutionException, InterruptedException
	{
		if (task == null)
			throw new NullPointerException("Task must not be null");

		boolean isCompleted;
		synchronized (task.lock)
		{
			isCompleted = task.completed;
		}
		// Fast path: no listeners are registered when the task has already finished.
		if (isCompleted)
		{
			if (task.isSuccessful())
			{
				synchronized (task.lock)
				{
					if (task.completed)
					{
						if (task.exception != null)
							throw new RuntimeExecutionException(task.exception);

						return (ResultT) task.result;
					}
					else
						throw new IllegalStateException("Task is not yet complete");
				}
			}
			else
			{
				Exception ex;
				synchronized (task.lock)
				{
					ex = task.exception;
				}
				throw new ExecutionException(ex);
			}
		}

		// Both dispatchers share one LatchListener, and only the one matching the outcome
		// schedules work, so a single countdown opens the latch either way.
		LatchListener latchListener = new LatchListener();
		TaskExecutor  executor      = TaskExecutors.mainThreadExecutor;

		ListenerQueue successQueue = task.queue;
		SuccessDispatcher successDispatcher = new SuccessDispatcher<>(executor, latchListener);
		synchronized (successQueue.lock)
		{
			if (successQueue.listeners == null)
				successQueue.listeners = new ArrayDeque<>();
			successQueue.listeners.add(successDispatcher);
		}
		// Completion is checked again after queuing. If the task finished between the first check
		// and the add, its drain may already have run and missed this dispatcher, so draining here
		// makes sure the dispatcher still gets called.
		boolean completedAfterSuccess;
		synchronized (task.lock)
		{
			completedAfterSuccess = task.completed;
		}
		if (completedAfterSuccess)
			task.queue.drain(task);

		// This is the same queue as above, so both dispatchers sit in one deque and are drained in
		// order.
		ListenerQueue failureQueue = task.queue;
		FailureDispatcher failureDispatcher = new FailureDispatcher<>(executor, latchListener);
		synchronized (failureQueue.lock)
		{
			if (failureQueue.listeners == null)
				failureQueue.listeners = new ArrayDeque<>();
			failureQueue.listeners.add(failureDispatcher);
		}
		boolean completedAfterFailure;
		synchronized (task.lock)
		{
			completedAfterFailure = task.completed;
		}
		if (completedAfterFailure)
			task.queue.drain(task);

		// Waits with no timeout; an interrupt surfaces as InterruptedException.
		latchListener.latch.await();

		// Once the latch has opened the task is complete, so the same result-or-ExecutionException
		// rule as the fast path applies.
		if (task.isSuccessful())
		{
			synchronized (task.lock)
			{
				if (task.completed)
				{
					if (task.exception != null)
						throw new RuntimeExecutionException(task.exception);

					return (ResultT) task.result;
				}
				else
					throw new IllegalStateException("Task is not yet complete");
			}
		}
		else
		{
			Exception ex;
			synchronized (task.lock)
			{
				ex = task.exception;
			}
			throw new ExecutionException(ex);
		}
	}
}
