/*
 * Binder interface through which a process receives the names of database tables that changed: the
 * abstract Stub is the receiving side, and its Proxy turns onInvalidation into a Parcel
 * transaction on a remote IBinder. The Parcel begins with the Room interface token followed by the
 * table array, and the one-way flag means no reply Parcel is read and the caller does not wait for
 * the other process.
 */
package app.database;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MultiInstanceInvalidationCallback extends IInterface
{
    void onInvalidation(String[] tables) throws RemoteException;

    abstract class Stub extends Binder implements MultiInstanceInvalidationCallback
    {
        public static final int TRANSACTION_onInvalidation = 0;

        public static final class Proxy implements MultiInstanceInvalidationCallback
        {
            public IBinder remote;

            public Proxy(IBinder iBinder)
            {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder()
            {
                return this.remote;
            }

            // Sends the invalidated table names as a one-way call.
            @Override
            public void onInvalidation(String[] tables) throws RemoteException
            {
                // Parcel.obtain takes a pooled Parcel; the finally block returns it with recycle
                // even when transact throws.
                Parcel obtain = Parcel.obtain();
                try
                {
                    obtain.writeInterfaceToken("androidx.room.IMultiInstanceInvalidationCallback");
                    obtain.writeStringArray(tables);
                    if (!this.remote.transact(1, obtain, (Parcel) null, 1))
                    {
                        int i = Stub.TRANSACTION_onInvalidation;
                    }
                }
                finally
                {
                    obtain.recycle();
                }
            }
        }
    }
}
