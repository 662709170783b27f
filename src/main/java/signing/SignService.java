package signing;

import android.os.IBinder;

import binder.ServiceBinder;

/** The binder proxy of the remote sign service. */
public final class SignService extends ServiceBinder {
    public SignService(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
