package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for binder client proxies. Each request starts with the interface descriptor token.
 */
public class ServiceProxy implements IInterface
{
	public final IBinder remote;
	public final String  descriptor;
	
	public ServiceProxy(IBinder remote, String descriptor)
	{
		this.remote     = remote;
		this.descriptor = descriptor;
	}
	
	@Override
	public final IBinder asBinder()
	{
		return remote;
	}
	
	public final Parcel obtainRequestParcel()
	{
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		return data;
	}
	
	/**
	 * The request parcel is always recycled. The reply is recycled only on an exception;
	 * otherwise the caller owns it and must recycle it.
	 */
	public final Parcel transact(Parcel data, int code) throws RemoteException
	{
		Parcel reply = Parcel.obtain();
		
		try
		{
			remote.transact(code, data, reply, 0);
			// Rethrows an exception that the remote side wrote into the reply.
			reply.readException();
		}
		catch (RuntimeException | RemoteException ex)
		{
			reply.recycle();
			throw ex;
		}
		finally
		{
			data.recycle();
		}
		
		return reply;
	}
}
