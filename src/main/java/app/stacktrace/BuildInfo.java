/*
 * Holds the app and device details that go with a stack trace report in final fields, each
 * assigned once by the only constructor, so a built instance cannot change.
 */
package app.stacktrace;

import platform.DevicePlatformInfo;
import platform.PlatformInfo;

public final class BuildInfo {

    public final String appName;

    public final String versionName;

    public final String versionCode;

    public final String packageName;

    public final PlatformInfo platform;

    public final String installerName;

    public final String deviceModel;

    public final String osVersion;

    public final int sdkLevel;

    /**
     * The platform arrives as a DevicePlatformInfo but is stored under the wider PlatformInfo
     * type; no argument is checked, so a null passes straight into its field.
     */
    public BuildInfo(String appName, String versionName, String versionCode,
                     String packageName, DevicePlatformInfo platform, String installerName,
                     String deviceModel, String osVersion, int sdkLevel) {
        this.appName = appName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageName = packageName;
        this.platform = platform;
        this.installerName = installerName;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.sdkLevel = sdkLevel;
    }
}
