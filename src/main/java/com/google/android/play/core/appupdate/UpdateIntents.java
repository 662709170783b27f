package com.google.android.play.core.appupdate;

import android.app.PendingIntent;

/**
 * The app's reach into the library's AppUpdateInfo: the update flow's intent for an update type
 * (AppUpdateInfo keeps it package-private), which the app's own copy of AppUpdateInfo reads.
 */
public final class UpdateIntents {
    private UpdateIntents() {
    }

    /** The intent of the type's flow; with deletion allowed, its fallback when the first is missing. */
    public static PendingIntent of(AppUpdateInfo info, int updateType, boolean allowAssetPackDeletion) {
        return info.zza(AppUpdateOptions.newBuilder(updateType).setAllowAssetPackDeletion(allowAssetPackDeletion).build());
    }
}
