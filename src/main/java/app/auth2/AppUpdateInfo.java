package app.auth2;

import android.app.PendingIntent;

public abstract class AppUpdateInfo {
    public abstract Integer getClientVersionStalenessDays();

    public abstract long getBytesDownloaded();

    public abstract int getUpdatePriority();

    public abstract PendingIntent getFlexibleIntent();

    public abstract PendingIntent getImmediateIntent();

    public abstract int getInstallStatus();

    public abstract String getPackageName();

    public abstract long getAssetPackStorageSize();

    public abstract long getTotalBytesToDownload();

    public abstract int getUpdateAvailability();

    public abstract PendingIntent getFlexibleFallbackIntent();

    public abstract PendingIntent getImmediateFallbackIntent();

    public abstract int getAvailableVersionCode();

    /**
     * Update type 0 uses the immediate intents, 1 the flexible ones, and any other type yields
     * null. A fallback intent is returned only when the primary is null, asset pack deletion is
     * allowed, and getAdditionalSpaceRequired() is at most getAssetPackStorageSize().
     */
    public final PendingIntent resolveIntent(AppUpdateOptions2 appUpdateOptions) {
        boolean z = false;
        if (appUpdateOptions.appUpdateType == 0) {
            if (getImmediateIntent() != null) {
                return getImmediateIntent();
            }
            if (appUpdateOptions.allowAssetPackDeletion && getAdditionalSpaceRequired() <= getAssetPackStorageSize()) {
                z = true;
            }
            if (z) {
                return getImmediateFallbackIntent();
            }
            return null;
        } else if (appUpdateOptions.appUpdateType != 1) {
            return null;
        } else {
            if (getFlexibleIntent() != null) {
                return getFlexibleIntent();
            }
            if (appUpdateOptions.allowAssetPackDeletion && getAdditionalSpaceRequired() <= getAssetPackStorageSize()) {
                z = true;
            }
            if (z) {
                return getFlexibleFallbackIntent();
            }
            return null;
        }
    }

    /**
     * Compared with getAssetPackStorageSize() when choosing a fallback intent.
     */
    public abstract long getAdditionalSpaceRequired();
}
