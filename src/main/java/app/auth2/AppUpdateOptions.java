/*
 * Update options with a factory that wraps an update type into AppUpdateOptions2, with asset pack
 * deletion always false.
 */
package app.auth2;

public abstract class AppUpdateOptions {
    public abstract int getAppUpdateType();

    public abstract boolean isAllowAssetPackDeletion();

    public static AppUpdateOptions2 create(int appUpdateType) {
        Integer appUpdateType2 = Integer.valueOf(appUpdateType);
        Boolean allowAssetPackDeletion = Boolean.FALSE;
        StringBuilder str = new StringBuilder();
        if (appUpdateType2 == null) {
            str.append(" appUpdateType");
        }
        if (allowAssetPackDeletion == null) {
            str.append(" allowAssetPackDeletion");
        }
        // Both values are set just above, so the missing-property list stays empty and the options
        // object is returned; any name appended would be reported in the exception message.
        if (str.length() == 0) {
            return new AppUpdateOptions2(appUpdateType2.intValue(), false);
        }
        throw new IllegalStateException("Missing required properties:".concat(str.toString()));
    }
}
