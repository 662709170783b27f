/*
 * Base remote callback for app update calls: each callback first releases the manager's service
 * connection, then logs the callback name at level 4. Subclasses call super first and then
 * complete the listener from the bundle.
 */
package app.auth2;

import android.os.Bundle;
import android.os.RemoteException;

import core.RemoteCallbackStub;

import logging.ServiceLogger;

public class AppUpdateCallback<T> extends RemoteCallbackStub {
    public final CallbackHandler listener;
    public final AppUpdateService manager;
    public final ServiceLogger logger;

    public AppUpdateCallback(AppUpdateService manager, ServiceLogger logger, CallbackHandler listener) {
        this.manager = manager;
        this.logger = logger;
        this.listener = listener;
    }

    @Override
    public void onRequestInfo(Bundle bundle) throws RemoteException {
        this.manager.connection.release();
        this.logger.log(4, "onRequestInfo", new Object[0]);
    }

    @Override
    public void onCompleteUpdate(Bundle bundle) throws RemoteException {
        // onCompleteUpdate does the same release-then-log steps, and the bundle is not read here.
        this.manager.connection.release();
        this.logger.log(4, "onCompleteUpdate", new Object[0]);
    }
}
