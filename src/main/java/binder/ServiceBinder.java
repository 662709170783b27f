package binder;

import android.os.IBinder;

import app.ipc.ServiceProxy;

/** A binder proxy of a Play services service: its descriptor and transact (see ServiceProxy). */
public class ServiceBinder extends ServiceProxy {
    public ServiceBinder(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
