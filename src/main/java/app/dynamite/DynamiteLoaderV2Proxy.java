/*
 * Binder proxy for IDynamiteLoaderV2, with the same request-building and reply handling as
 * DynamiteLoaderProxy; it differs in descriptor and transaction codes.
 */
package app.dynamite;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.ipc.ParcelHelper;

import remote.DynamiteModule;
import remote.ObjectWrapper;

public final class DynamiteLoaderV2Proxy extends app.ipc.ServiceProxy {
    public DynamiteLoaderV2Proxy(final IBinder binder) {
        super(binder, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
    }

    /**
     * Transaction 3 sends the context wrapper, package name, int version, then a second wrapper.
     */
    public DynamiteModule loadModuleV2WithVersion(final ObjectWrapper context, final String package1, final int version, final ObjectWrapper string) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(version);
        ParcelHelper.writeInterface(requestParcel, string);
        Parcel responseParcel = transact(requestParcel, 3);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        responseParcel.recycle();
        return result;
    }

    /**
     * Transaction 2 has the same argument layout as transaction 3; only the code tells the service
     * which operation to run.
     */
    public DynamiteModule createModuleContextV2(final ObjectWrapper context, final String package1, final int version, final ObjectWrapper string) throws RemoteException {
        Parcel requestParcel = obtainRequestParcel();
        ParcelHelper.writeInterface(requestParcel, context);
        requestParcel.writeString(package1);
        requestParcel.writeInt(version);
        ParcelHelper.writeInterface(requestParcel, string);
        Parcel responseParcel = transact(requestParcel, 2);
        final DynamiteModule result = DynamiteModule.Stub.asInterface(responseParcel.readStrongBinder());
        responseParcel.recycle();
        return result;
    }
}
