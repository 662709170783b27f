/*
 * Builds an add-key sign request whose data to sign depends on the key type. An EC key contributes
 * its serial and its encoded public key, and an OTP key contributes only its serial.
 */
package com.talronor.security.tpromobile.model;

import app.codec.Base64Util;

import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;

public class AddKeySignRequest extends SignRequest {

  private static final long serialVersionUID = -9215720076856061703L;

  public AddKeySignRequest(String transId, KeyData keyData) {
    super(
        transId,
        "application/x-authn-add-key",
        "Add key request",
        dataForSigning(keyData),
        null);
  }

  /**
   * For an EC key with serial S the result is S:Base64(publicKey.getEncoded()), which casts
   * EC-typed KeyData to ECKeyData. Any type other than EC or OTP throws IllegalArgumentException.
   */
  private static String dataForSigning(final KeyData keyData) {
    if (keyData.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.EC)) {
      return keyData.getSerial()
          + ":"
          + Base64Util.encode(((ECKeyData) keyData).getPublicKey().getEncoded());
    } else if (keyData.getKeyParameters().getKeyType().equals(KeyParameters.KeyType.OTP)) {
      return keyData.getSerial();
    } else {
      throw new IllegalArgumentException("Invalid or unsupported KeyType");
    }
  }
}
