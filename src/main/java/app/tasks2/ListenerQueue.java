/*
 * Runs queued completion listeners in FIFO order, removing each one as it is called so that it
 * runs once. The running flag lets only one thread drain at a time, and listeners are called
 * outside the lock. A null deque makes drain() a no-op.
 */
package app.tasks2;

import java.util.ArrayDeque;

public final class ListenerQueue<ResultT>
{
	public final Object lock = new Object();
	public ArrayDeque<CompletionListener<ResultT>> listeners;
	public boolean running;

	public final void drain(Task task)
	{
		synchronized (lock)
		{
			if (listeners == null)
				return;

			if (running)
				return;

			running = true;
		}
		CompletionListener<ResultT> listener;
		while (true)
		{
			synchronized (lock)
			{
				listener = listeners.poll();
				if (listener == null)
				{
					running = false;
					return;
				}
			}
			listener.onComplete(task);
		}
	}
}
