package app.auth2;

import android.app.PendingIntent;

import com.google.android.play.core.appupdate.UpdateIntents;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The app's AppUpdateInfo over the served library's: the store's answer as the app's update code
 * reads it. Update type 0 (flexible) is the copy's "immediate" slot, type 1 its "flexible" one, as
 * AppUpdateInfo.resolveIntent picks them.
 */
public final class PlayUpdateInfo extends AppUpdateInfo {
    public final com.google.android.play.core.appupdate.AppUpdateInfo info;

    public PlayUpdateInfo(com.google.android.play.core.appupdate.AppUpdateInfo info) {
        this.info = info;
    }

    @Override
    public Integer getClientVersionStalenessDays() {
        return info.clientVersionStalenessDays();
    }

    @Override
    public long getBytesDownloaded() {
        return info.bytesDownloaded();
    }

    @Override
    public int getUpdatePriority() {
        return info.updatePriority();
    }

    @Override
    public PendingIntent getFlexibleIntent() {
        return UpdateIntents.of(info, 1, false);
    }

    @Override
    public PendingIntent getImmediateIntent() {
        return UpdateIntents.of(info, 0, false);
    }

    @Override
    public int getInstallStatus() {
        return info.installStatus();
    }

    @Override
    public String getPackageName() {
        return info.packageName();
    }

    /** The asset packs' storage size: what an update may free by deleting them. */
    @Override
    public long getAssetPackStorageSize() {
        return hiddenLongs().get(3);
    }

    @Override
    public long getTotalBytesToDownload() {
        return info.totalBytesToDownload();
    }

    @Override
    public int getUpdateAvailability() {
        return info.updateAvailability();
    }

    @Override
    public PendingIntent getFlexibleFallbackIntent() {
        return getFlexibleIntent() == null ? UpdateIntents.of(info, 1, true) : null;
    }

    @Override
    public PendingIntent getImmediateFallbackIntent() {
        return getImmediateIntent() == null ? UpdateIntents.of(info, 0, true) : null;
    }

    @Override
    public int getAvailableVersionCode() {
        return info.availableVersionCode();
    }

    /** The space the update needs beyond what is free. */
    @Override
    public long getAdditionalSpaceRequired() {
        return hiddenLongs().get(2);
    }

    /**
     * The library's four sizes in their order (downloaded, to download, space required, asset pack
     * storage); the last two have no public getter.
     */
    private List<Long> hiddenLongs() {
        List<Long> values = new ArrayList<>();
        try {
            Field[] fields = com.google.android.play.core.appupdate.AppUpdateInfo.class.getDeclaredFields();
            // getDeclaredFields has no set order; the library's field names follow its order.
            Arrays.sort(fields, Comparator.comparing(Field::getName));
            for (Field field : fields) {
                if (field.getType() == long.class) {
                    field.setAccessible(true);
                    values.add(field.getLong(info));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
