/*
 * Contract for update clients: fetch update info and results as tasks, start an update flow from
 * an activity, complete a flexible update, and register or unregister listeners for install state.
 */
package app.auth2;

import android.content.IntentSender;

import androidx.fragment.app.FragmentActivity;

import app.tasks2.Task;

import com.talronor.security.tpromobile.InstallStateListener;

public interface AppUpdateManager {
    Task getAppUpdateInfoTask();

    Task getAppUpdateResultTask();

    /** Installs a downloaded flexible update and restarts the app. */
    Task completeUpdate();

    void registerListener(InstallStateListener installStateListener);

    boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int i, FragmentActivity sVar) throws IntentSender.SendIntentException;

    void unregisterListener(InstallStateListener installStateListener);
}
