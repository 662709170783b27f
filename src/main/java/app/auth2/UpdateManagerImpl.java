package app.auth2;

import android.content.Context;
import android.content.IntentSender;

import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.talronor.security.tpromobile.InstallStateListener;

import app.tasks2.Task;

/**
 * One of the app-update component's managers: Play's FakeAppUpdateManager (local testing, where
 * no store answers) or the store's own manager, as the app's AppUpdateManager: the library's
 * tasks are handed on as the app's tasks, its AppUpdateInfo as the app's.
 */
public final class UpdateManagerImpl implements AppUpdateManager {
    public final com.google.android.play.core.appupdate.AppUpdateManager manager;
    /** The last update flow's result (its activity result code). */
    private Task resultTask;

    /** Local testing's store: one for the app, as the store is one for the device. */
    private static FakeAppUpdateManager localStore;

    public UpdateManagerImpl(Context context) {
        this(localStore(context.getApplicationContext()));
    }

    private static synchronized FakeAppUpdateManager localStore(Context application) {
        if (localStore == null || storeContext != application) {
            localStore = new FakeAppUpdateManager(application);
            storeContext = application;
        }
        return localStore;
    }

    private static Context storeContext;

    public UpdateManagerImpl(com.google.android.play.core.appupdate.AppUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public Task getAppUpdateInfoTask() {
        CallbackHandler source = new CallbackHandler(0);
        manager.getAppUpdateInfo()
                .addOnSuccessListener(info -> source.setResult(new PlayUpdateInfo(info)))
                .addOnFailureListener(source::setException);
        return (Task) source.target;
    }

    @Override
    public Task getAppUpdateResultTask() {
        return resultTask;
    }

    @Override
    public Task completeUpdate() {
        return forward(manager.completeUpdate());
    }

    @Override
    public void registerListener(InstallStateListener installStateListener) {
        manager.registerListener(installStateListener);
    }

    /** Starts the store's flow for the update type; false when the update can't be had that way. */
    @Override
    public boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int type, FragmentActivity activity) throws IntentSender.SendIntentException {
        com.google.android.play.core.appupdate.AppUpdateInfo info = ((PlayUpdateInfo) appUpdateInfo).info;
        if (!info.isUpdateTypeAllowed(type)) {
            return false;
        }
        resultTask = forward(manager.startUpdateFlow(info, activity, com.google.android.play.core.appupdate.AppUpdateOptions.defaultOptions(type)));
        return true;
    }

    @Override
    public void unregisterListener(InstallStateListener installStateListener) {
        manager.unregisterListener(installStateListener);
    }

    private static Task forward(com.google.android.gms.tasks.Task<?> task) {
        CallbackHandler source = new CallbackHandler(0);
        task.addOnSuccessListener(source::setResult).addOnFailureListener(source::setException);
        return (Task) source.target;
    }
}
