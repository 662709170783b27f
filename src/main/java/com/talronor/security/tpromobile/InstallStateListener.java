/*
 * Passes Play Core install state updates to the MainActivity given at construction, calling its
 * onUpdateDownloaded only for the DOWNLOADED status and ignoring every other status.
 */
package com.talronor.security.tpromobile;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;

public final class InstallStateListener implements com.google.android.play.core.install.InstallStateUpdatedListener {

    public final MainActivity activity;

    public InstallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState value) {
        final InstallState state = (InstallState) value;
        // Only DOWNLOADED calls onUpdateDownloaded, matching the check in MainActivityCallback.b.
        if (state.installStatus() == InstallStatus.DOWNLOADED)
            activity.onUpdateDownloaded();
    }
}
