package app.auth2;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

/**
 * One of the app-update component's managers: Play's FakeAppUpdateManager (local testing, where
 * no store answers) or the store's own manager.
 */
public final class UpdateManagerImpl {
    public final com.google.android.play.core.appupdate.AppUpdateManager manager;

    public UpdateManagerImpl(Context context) {
        this(new FakeAppUpdateManager(context));
    }

    public UpdateManagerImpl(com.google.android.play.core.appupdate.AppUpdateManager manager) {
        this.manager = manager;
    }
}
