/*
 * Remote task with two actions chosen by the constructor: kind 0 asks the update service to
 * complete an update for a package, kind 1 asks a pack manager to cancel downloads for a list of
 * module names. Either way the callback gets the listener, and a RemoteException from the call is
 * logged and turned into a failed listener task.
 */
package app.auth2;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.oblanex.CancelDownloadsCallback;

import core.RemoteTask;

import logging.ServiceLogger;

public final class UpdateActionTask extends RemoteTask {
    public final int kind;
    public final Object argument;
    public final Object manager;
    public final CallbackHandler listener;

    public UpdateActionTask(CallbackHandler handler, CallbackHandler listener, AppUpdateService manager, String packageName) {
        super(handler);
        // The packageName is kept only for the error log.
        this.kind = 0;
        this.manager = manager;
        this.listener = listener;
        this.argument = packageName;
    }

    public UpdateActionTask(com.google.android.play.core.oblanex.a_2 packManager, CallbackHandler handler, List list, CallbackHandler callbackHandler) {
        super(handler);
        this.kind = 1;
        this.manager = packManager;
        this.argument = list;
        this.listener = callbackHandler;
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            // Any kind other than 1 lands here, including kind 0; the call goes out under the
            // manager's appPackageName with a request from buildCompleteRequest, and
            // CompleteUpdateCallback settles the listener when the service answers.
            default:
                try {
                    AppUpdateService updateManager = (AppUpdateService) this.manager;
                    updateManager.connection.service.completeUpdate(updateManager.appPackageName, AppUpdateService.buildCompleteRequest(), new CompleteUpdateCallback((AppUpdateService) this.manager, this.listener));
                } catch (RemoteException e) {
                    AppUpdateService.logger.error("completeUpdate(%s)", (String) this.argument);
                    CallbackHandler callbackHandler = this.listener;
                    RuntimeException runtimeException = new RuntimeException(e);
                    // The RemoteException is wrapped in a RuntimeException so it can complete the
                    // listener's task as a failure.
                    callbackHandler.setException(runtimeException);
                }
                return;
            case 1:
                ServiceLogger logger = com.google.android.play.core.oblanex.a_2.f;
                List list = (List) this.argument;
                // Each module name becomes its own Bundle under "module_name"; for ["a", "b"] the
                // call sends two bundles in list order, and an empty list sends an empty list.
                ArrayList arrayList = new ArrayList(list.size());
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("module_name", (String) it.next());
                    arrayList.add(bundle2);
                }
                try {
                    com.google.android.play.core.oblanex.a_2 packManager = (com.google.android.play.core.oblanex.a_2) this.manager;
                    packManager.c.service.cancelDownloads(((com.google.android.play.core.oblanex.a_2) this.manager).a, arrayList, com.google.android.play.core.oblanex.a_2.h(), new CancelDownloadsCallback<>((com.google.android.play.core.oblanex.a_2) this.manager, this.listener));
                }
                catch (RemoteException e) {
                    // A RemoteException here is logged with the module list and fails the listener.
                    logger.error("cancelDownloads(%s)", (List) this.argument);
                    this.listener.setException(new RuntimeException(e));
                }
                return;
        }
    }
}
