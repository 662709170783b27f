package app.auth2;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

/** The client of the store's update service: Play's own update manager for this app. */
public final class UpdateServiceClient {
    public final com.google.android.play.core.appupdate.AppUpdateManager manager;

    public UpdateServiceClient(Context context) {
        this.manager = AppUpdateManagerFactory.create(context);
    }
}
