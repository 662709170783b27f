/*
 * Handler subclass that only forwards a Looper and an optional Handler.Callback to the platform
 * Handler constructors.
 */
package app.ipc;

import android.os.Handler;
import android.os.Looper;


public class CallbackHandler extends Handler
{
	public CallbackHandler(Looper looper)
	{
		super(looper);
	}
	
	public CallbackHandler(Looper looper, Handler.Callback callback)
	{
		super(looper, callback);
	}
}
