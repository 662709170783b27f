package app.core;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

/**
 * The app-update component's manager provider: the local-testing manager when the app's external
 * files folder holds a "local_testing" folder (as Play's own local testing does), else the one of
 * the store's update service.
 */
public final class UpdateManagerProvider implements Provider {
    public final Provider service;
    public final Provider testing;
    public final Provider context;

    public UpdateManagerProvider(Provider service, Provider testing, Provider context) {
        this.service = service;
        this.testing = testing;
        this.context = context;
    }

    @Override
    public Object get() {
        File dir = ((Context) context.get()).getExternalFilesDir(null);
        return dir != null && new File(dir, "local_testing").isDirectory() ? testing.get() : service.get();
    }
}
