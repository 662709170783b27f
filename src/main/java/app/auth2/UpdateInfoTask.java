/*
 * Remote task that requests update info for one package through the service connection, with a
 * request built from the manager and package name. UpdateInfoCallback receives the answer, and a
 * RemoteException fails the listener after logging.
 */
package app.auth2;

import android.os.RemoteException;

import core.RemoteTask;

public final class UpdateInfoTask extends RemoteTask {
    public final String packageName;
    public final AppUpdateService manager;
    public final CallbackHandler listener;

    @Override
    public final void execute() {
        try {
            // The service call identifies the caller by the manager's appPackageName, while the
            // stored package name goes into the request and the callback.
            this.manager.connection.service.requestUpdateInfo(this.manager.appPackageName, AppUpdateService.buildInfoRequest(this.manager, this.packageName), new UpdateInfoCallback(this.manager, this.listener, this.packageName));
        } catch (RemoteException e) {
            AppUpdateService.logger.error("requestUpdateInfo(%s)", this.packageName);
            CallbackHandler callbackHandler = this.listener;
            RuntimeException runtimeException = new RuntimeException(e);
            callbackHandler.setException(runtimeException);
        }
    }

    public UpdateInfoTask(CallbackHandler handler, CallbackHandler listener, AppUpdateService manager, String str) {
        super(handler);
        this.manager = manager;
        this.packageName = str;
        this.listener = listener;
    }
}
