/*
 * Describes the device a token lives on. The instance id, platform, model and manufacturer are set
 * when the object is built, while the system version, app version and the hardware and software
 * ids start null and are filled in later through static setters that write into a given instance.
 * Gson serializes all eight fields by their annotated names, equals and hashCode cover all eight,
 * and toCsvString flattens them into one comma-separated line.
 */
package com.talronor.security.tpromobile.token;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class DeviceInfoData implements TproMobileGsonData {
    private static final long serialVersionUID = 6564262274791159835L;

    @SerializedName("instanceId")
    private String instanceId;

    @SerializedName("platform")
    private PlatformType platform;

    @SerializedName("model")
    private String model;

    @SerializedName("manufacturer")
    private String manufacturer;

    @SerializedName("sysVersion")
    private String sysVersion;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("hardwareId")
    private String hardwareId;

    @SerializedName("softwareId")
    private String softwareId;

    public DeviceInfoData(
            String instanceId,
            PlatformType platform, String model,
            String manufacturer
    ) {
        this.instanceId = instanceId;
        this.platform = platform;
        this.model = model;
        this.manufacturer = manufacturer;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfoData)) return false;
        DeviceInfoData that = (DeviceInfoData) o;
        return Objects.equals(instanceId, that.instanceId)
                && Objects.equals(platform, that.platform)
                && Objects.equals(model, that.model)
                && Objects.equals(manufacturer, that.manufacturer)
                && Objects.equals(sysVersion, that.sysVersion)
                && Objects.equals(appVersion, that.appVersion)
                && Objects.equals(hardwareId, that.hardwareId)
                && Objects.equals(softwareId, that.softwareId);
    }

    public final String getModel() {
        return model;
    }

    /**
     * Joins the eight fields in declaration order by plain string concatenation, with no quoting,
     * so a null field shows as the text null and the platform appears by its enum name. For
     * example, instance i1, ANDROID, model m1, manufacturer f1 and nothing else set gives
     * i1,ANDROID,m1,f1,null,null,null,null.
     */
    public final String toCsvString() {
        return
                instanceId + "," +
                        platform + "," +
                        model + "," +
                        manufacturer + "," +
                        sysVersion + "," +
                        appVersion + "," +
                        hardwareId + "," +
                        softwareId;
    }

    /**
     * These setters are static rather than instance methods, and each one mutates the object
     * passed in; if that object is already in a hash-based collection, its hash code changes under
     * it.
     */
    public static void setSysVersion(DeviceInfoData deviceInfoData, String sysVersion) {
        deviceInfoData.sysVersion = sysVersion;
    }

    public static void setAppVersion(DeviceInfoData deviceInfoData, String appVersion) {
        deviceInfoData.appVersion = appVersion;
    }

    public static void setHardwareId(DeviceInfoData deviceInfoData, String hardwareId) {
        deviceInfoData.hardwareId = hardwareId;
    }

    public static void setSoftwareId(DeviceInfoData deviceInfoData, String softwareId) {
        deviceInfoData.softwareId = softwareId;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(instanceId, platform, model, manufacturer, sysVersion, appVersion, hardwareId, softwareId);
    }

}
