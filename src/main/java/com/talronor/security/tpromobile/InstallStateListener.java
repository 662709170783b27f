package com.talronor.security.tpromobile;

import com.google.android.play.core.install.InstallState;

public final class InstallStateListener implements com.google.android.play.core.install.InstallStateUpdatedListener {

    public final MainActivity activity;

    public InstallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStateUpdate(InstallState value) {
        final InstallState state = (InstallState) value;
        // Only state 11 calls onUpdateDownloaded, matching the check in MainActivityCallback.b.
        if (state.installStatus() == 11)
            activity.onUpdateDownloaded();
    }
}
