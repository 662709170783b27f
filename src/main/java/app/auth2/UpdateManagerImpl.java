package app.auth2;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

/** The local-testing update manager: Play's FakeAppUpdateManager, used where no store answers. */
public final class UpdateManagerImpl {
    public final FakeAppUpdateManager manager;

    public UpdateManagerImpl(Context context) {
        this.manager = new FakeAppUpdateManager(context);
    }
}
