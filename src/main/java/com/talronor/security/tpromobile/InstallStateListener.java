package com.talronor.security.tpromobile;

import com.google.android.play.core.install.InstallState;

public final class InstallStateListener implements o7.a_2 {

    public final MainActivity activity;

    public InstallStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object value) {
        final InstallState state = (InstallState) value;
        // Only state 11 calls onUpdateDownloaded, matching the check in MainActivityCallback.b.
        if (state.c() == 11)
            activity.onUpdateDownloaded();
    }
}
