/*
 * Receives two asynchronous results for RegistrationTProActivity: the PIN screen's result, which
 * answers the auth request held in pendingAuthRequest, and app update info, which may start an
 * update flow.
 */
package com.talronor.security.tpromobile.base;

import android.content.IntentSender;

import auth.AuthFragment;
import app.tasks2.SuccessListener;
import app.auth2.AppUpdateInfo;
import app.auth2.AppUpdateOptions;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

public final class RegistrationResultHandler implements androidx.activity.result.ActivityResultCallback, SuccessListener {
    public final RegistrationTProActivity activity;

    public RegistrationResultHandler(RegistrationTProActivity tProActivity) {
        this.activity = tProActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        SecureData secureData = (SecureData) obj;
        // An empty result means no PIN was entered, so the waiting key operation is cancelled and
        // nothing is cached.
        if (secureData.getLength() == 0) {
            this.activity.pendingAuthRequest.cancel();
            return;
        }
        // Caching the bytes lets handleAuthRequest answer later password requests without
        // reopening the PIN screen; onDestroy zeroes them.
        this.activity.secureDataBytes = secureData.getData();
        AuthFragment promptTask = new AuthFragment(secureData);
        // The request answered here is the one handleAuthRequest stored just before it launched
        // the PIN screen.
        this.activity.pendingAuthRequest.handle(promptTask);
    }

    @Override
    public final void onSuccess(Object obj) {
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        // The update flow starts only when an update is available and an update intent exists for
        // option 1. A failed intent send is ignored.
        if (appUpdateInfo.getUpdateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.resolveIntent(AppUpdateOptions.create(1)) != null) {
            try {
                this.activity.appUpdateManager.startUpdateFlow(appUpdateInfo, 1, this.activity);
            } catch (IntentSender.SendIntentException ignored) {
            }
        }
    }
}
