/*
 * Completion callback for completeUpdate: after the base release and log, it fails the listener's
 * task with an InstallException for a nonzero error code, otherwise completes it with null.
 */
package app.auth2;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.play.core.install.InstallException;

import logging.ServiceLogger;

public final class CompleteUpdateCallback extends AppUpdateCallback<Void> {
    public CompleteUpdateCallback(AppUpdateService manager, CallbackHandler listener) {
        super(manager, new ServiceLogger("OnCompleteUpdateCallback"), listener);
    }

    @Override
    public final void onCompleteUpdate(Bundle bundle) throws RemoteException {
        super.onCompleteUpdate(bundle);
        // A missing error.code reads as -2, so an empty bundle counts as a failure.
        if (bundle.getInt("error.code", -2) != 0) {
            InstallException exception = new InstallException(bundle.getInt("error.code", -2));
            listener.setException(exception);
            return;
        }
        listener.setResult(null);
    }
}
