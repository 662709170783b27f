/*
 * Collects identifiers and properties of the running Android device into a DeviceInfoData. The
 * constructor binds a context and opens a private preferences file. buildDeviceInfo then reuses or
 * creates a stored random instance identifier and reads the model, manufacturer and SDK level from
 * Build. It also adds the secure Android ID and a MediaDrm-based hardware ID obtained through
 * DrmDeviceIdHelper.
 */
package app.pairing;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.provider.Settings;

import com.talronor.security.tpromobile.token.DeviceInfoData;
import com.talronor.security.tpromobile.token.PlatformType;

import java.util.Objects;
import java.util.UUID;

/**
 * Utility class used for collecting parameters of the Android device.
 */
public final class DeviceInfoProvider {

  /**
   * Attached to every result as the app version through setAppVersion.
   */
  private static final String SDK_VERSION_APP = "3.8.5";

  /**
   * Key under which the generated instance identifier is kept in the DEVICE_INFO preferences.
   */
  private static final String PREF_INSTANCE_ID = "INSTANCE_ID";

  /** Shared preferences where device instance identifier is stored. */
  public SharedPreferences preferences;

  /** Parent context of this manager. */
  public Context context;

  /**
   * Instantiates a new device info provider.
   *
   * @param parent context to use.
   */
  public DeviceInfoProvider(final Context parent) {
    // Fails fast, so the later getSharedPreferences and getContentResolver calls never see a null
    // context.
    Objects.requireNonNull(parent, "Context cannot be null");
    context = parent;
    preferences = parent.getSharedPreferences("DEVICE_INFO", Context.MODE_PRIVATE);
  }

  /**
   * Builds and returns the {@link DeviceInfoData} instance.
   *
   * @return the {@link DeviceInfoData} instance.
   */
  public DeviceInfoData buildDeviceInfo() {

    // SDK level as a decimal string, for example 33 becomes "33".
    final String sysVersion = Integer.toString(Build.VERSION.SDK_INT);
    String instanceId =
        preferences.getString(PREF_INSTANCE_ID, null);
    // On a fresh install nothing is stored, so a random UUID is created and saved with apply;
    // later calls read it back and return the same identifier.
    if (instanceId == null) {
      instanceId = UUID.randomUUID().toString();
      preferences.edit()
          .putString(PREF_INSTANCE_ID, instanceId).apply();
    }

    final PlatformType platform = PlatformType.ANDROID;
    final String model = Build.MODEL;
    final String manufacturer = Build.MANUFACTURER;

    Objects.requireNonNull(instanceId, "Instance identifier cannot be null");
    Objects.requireNonNull(platform, "Platform name cannot be null");
    // A null Build field throws NullPointerException with this message before the data object is
    // built.
    Objects.requireNonNull(model, "Device model name cannot be null");
    Objects.requireNonNull(manufacturer, "Device manufacturer name cannot be null");
    DeviceInfoData deviceInfo =
        new DeviceInfoData(instanceId, platform, model, manufacturer);
    // Read from secure settings on each call rather than cached in preferences.
    String softwareId = android.provider.Settings.Secure.getString(
        context.getContentResolver(), Settings.Secure.ANDROID_ID);
    String hardwareId;
    try {
      // DrmDeviceIdHelper throws when the scheme is unsupported or no identifier is reported, and
      // the hardware ID is then left null.
      hardwareId = DrmDeviceIdHelper.getDrmDeviceId();
    } catch (UnsupportedSchemeException e) {
      hardwareId = null;
    }

    DeviceInfoData.setSysVersion(deviceInfo, sysVersion);
    DeviceInfoData.setAppVersion(deviceInfo, SDK_VERSION_APP);
    DeviceInfoData.setHardwareId(deviceInfo, hardwareId);
    DeviceInfoData.setSoftwareId(deviceInfo, softwareId);

    deviceInfo.toCsvString();

    return deviceInfo;
  }
}
