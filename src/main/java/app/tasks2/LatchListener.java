/*
 * Opens a one-shot latch on the first success or failure so a blocked thread can resume; later
 * calls change nothing.
 */
package app.tasks2;

import java.util.concurrent.CountDownLatch;

public final class LatchListener implements SuccessListener<Object>, FailureListener
{
	public final CountDownLatch latch = new CountDownLatch(1);

	@Override
	public final void onSuccess(Object result)
	{
		this.latch.countDown();
	}

	@Override
	public final void onFailure(Exception exception)
	{
		this.latch.countDown();
	}
}
