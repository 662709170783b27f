/*
 * Builds a change-key sign request that signs a colon-joined string of both keys' serials. When
 * both keys are EC, their encoded public keys are added, and any other pairing of types is
 * rejected.
 */
package com.talronor.security.tpromobile.model;

import app.codec.Base64Util;

import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

public class ChangeKeySignRequest extends SignRequest {

  private static final long serialVersionUID = -9215720076856061703L;

  public ChangeKeySignRequest(String transId, KeyData oldKey, KeyData newKey) {
    super(
        transId,
        "application/x-authn-change-key",
        "Change key request",
        dataForSigning(oldKey, newKey),
        null);
  }

  /**
   * Both keys must share one type. EC with EC yields oldSerial:oldKeyB64:newSerial:newKeyB64, and
   * OTP with OTP yields oldSerial:newSerial. A mixed pair, such as EC old and OTP new, fails both
   * checks and throws IllegalArgumentException.
   */
  private static String dataForSigning(final KeyData oldKey, final KeyData newKey) {
    final boolean isHardwareReplaced =
        oldKey.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.EC)
            && newKey.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.EC);
    if (isHardwareReplaced) {
      return oldKey.getSerial()
          + ":"
          + Base64Util.encode(((ECKeyData) oldKey).getPublicKey().getEncoded())
          + ":"
          + newKey.getSerial()
          + ":"
          + Base64Util.encode(((ECKeyData) newKey).getPublicKey().getEncoded());
    }
    final boolean isOtpReplaced =
        oldKey.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.OTP)
            && newKey.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.OTP);
    if (isOtpReplaced) {
      return oldKey.getSerial() + ":" + newKey.getSerial();
    } else {
      throw new IllegalArgumentException("Invalid or unsupported KeyType");
    }
  }
}
