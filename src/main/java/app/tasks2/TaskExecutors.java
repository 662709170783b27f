/*
 * Shared static executors: one for background work, and one that Tasks.await() uses to dispatch
 * listeners.
 */
package app.tasks2;

import app.background.BackgroundExecutor;
import app.executor.TaskExecutor;

public final class TaskExecutors
{
	public static final BackgroundExecutor backgroundExecutor =
				new BackgroundExecutor(2);
	public static final TaskExecutor       mainThreadExecutor = new TaskExecutor(1);
}
