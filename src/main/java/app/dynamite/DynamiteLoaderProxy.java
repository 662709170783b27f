/*
 * Client-side Binder proxy for IDynamiteLoader. Each method writes its arguments into a request
 * parcel in a fixed order and sends it with a fixed transaction code through
 * ServiceProxy.transact. It turns the reply's strong binder into a DynamiteModule, then recycles
 * the reply. Parcels are read by position, so argument order, types and codes must match the
 * remote interface.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelHelper;

import remote.DynamiteModule;
import remote.ObjectWrapper;

public final class DynamiteLoaderProxy extends app.ipc.ServiceProxy {
    public DynamiteLoaderProxy(final IBinder binder) {
        // Interface descriptor the remote side checks against the token written into each request.
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoader");
    }

    /**
     * Transaction 8 sends the context wrapper, package name, int version, then a second wrapper
     * named cursor here.
     */
    public DynamiteModule loadModuleWithVersion(final ObjectWrapper context, final String package1, final int version, final ObjectWrapper cursor) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(version);
        ParcelHelper.writeInterface(requestParcel, cursor);
        Parcel responseParcel = transact(requestParcel, 8);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        // The reply is recycled only after the binder has been read from it.
        responseParcel.recycle();
        return result;
    }

    /**
     * Transaction 4 uses the same layout as transaction 8, without the trailing wrapper.
     */
    public DynamiteModule createModuleContext(final ObjectWrapper context, final String package1, final int version) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(version);
        Parcel responseParcel = transact(requestParcel, 4);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        responseParcel.recycle();
        return result;
    }

    /**
     * Transaction 7 sends the flag as an int, 1 or 0, followed by a 64-bit version, unlike the int
     * versions of the other calls.
     */
    public DynamiteModule loadModuleWithFlag(final ObjectWrapper context, final String package1, final boolean flag, final long version) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(flag ? 1 : 0);
        requestParcel.writeLong(version);
        Parcel responseParcel = transact(requestParcel, 7);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        responseParcel.recycle();
        return result;
    }

    /**
     * Transaction 2 returns a DynamiteModule read from the reply binder, not a number, despite the
     * method's name.
     */
    public DynamiteModule getModuleVersion(final ObjectWrapper context, final String package1, final int version) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(version);
        Parcel responseParcel = transact(requestParcel, 2);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        responseParcel.recycle();
        return result;
    }
}
