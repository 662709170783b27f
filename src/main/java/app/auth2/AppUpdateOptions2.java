/*
 * Immutable value object holding an update type and a flag for whether asset packs may be deleted,
 * returned through the getters that AppUpdateOptions declares. Equality and hashing use only those
 * two values, and toString prints both.
 */
package app.auth2;

public final class AppUpdateOptions2 extends AppUpdateOptions {

    /** The type of update that should be performed. */
    public final int appUpdateType;

    /** Whether asset packs may be deleted for the update. */
    public final boolean allowAssetPackDeletion;

    /**
     * Stores both values exactly as given, with no range check on the update type.
     */
    public AppUpdateOptions2(int appUpdateType, boolean allowAssetPackDeletion) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }

    @Override
    public final boolean isAllowAssetPackDeletion() {
        return allowAssetPackDeletion;
    }

    @Override
    public final int getAppUpdateType() {
        return appUpdateType;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the other object's getters rather than its fields, so any
        // AppUpdateOptions that reports the same two values counts as equal.
        if (o instanceof AppUpdateOptions) {
            AppUpdateOptions that = (AppUpdateOptions) o;
            return this.appUpdateType == that.getAppUpdateType()
                    && this.allowAssetPackDeletion == that.isAllowAssetPackDeletion();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses multiply-by-1000003-then-xor for each field; the boolean adds 1231 or 1237, the
        // same values Boolean.hashCode gives, and int overflow simply wraps.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.appUpdateType;
        h$ *= 1000003;
        h$ ^= this.allowAssetPackDeletion ? 1231 : 1237;
        return h$;
    }

    @Override
    public final String toString() {
        int appUpdateType = this.appUpdateType;
        boolean allowAssetPackDeletion = this.allowAssetPackDeletion;
        StringBuilder sb = new StringBuilder(73);
        sb.append("AppUpdateOptions{appUpdateType=")
          .append(appUpdateType)
          .append(", allowAssetPackDeletion=")
          .append(allowAssetPackDeletion)
          .append("}");
        return sb.toString();
    }
}
