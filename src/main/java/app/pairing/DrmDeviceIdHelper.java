package app.pairing;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Base64;

import java.util.UUID;

/**
 * Helper class used for preparing the HWID value from the {@link MediaDrm} instance.
 */
public final class DrmDeviceIdHelper {

  /** Fixed UUID used for creation of {@link MediaDrm} instance. */
  public static final UUID DRM_SCHEME_UUID =
      new UUID(-1301668207276963122L, -6645017420763422227L);

  /**
   * Returns the Base64 encoded unique device identifier reported by {@link MediaDrm}.
   *
   * @return Base64 encoded unique device identifier without line breaks.
   * @throws UnsupportedSchemeException if the scheme is not supported or no identifier is
   *     available.
   */
  public static String getDrmDeviceId() throws UnsupportedSchemeException {
    byte[] deviceId;
    // The constructor throws UnsupportedSchemeException when the device lacks this scheme; it is
    // passed on to the caller unchanged.
    final MediaDrm drm = new MediaDrm(DRM_SCHEME_UUID);
    try {
      deviceId = drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
    } finally {
      drm.release();
    }
    // A null or empty identifier is reported with the same exception, so callers handle both cases
    // in one catch.
    if (deviceId == null || deviceId.length <= 0) {
      throw new UnsupportedSchemeException(
          "Device does not support "
              + "MediaDrm.PROPERTY_DEVICE_UNIQUE_ID");
    }
    String hwid = Base64.encodeToString(deviceId, Base64.DEFAULT);
    // Base64.DEFAULT breaks lines and ends with a newline, which are stripped to keep one line;
    // for example, 32 bytes become 44 characters.
    return hwid.replace("\n", "");
  }
}
