/*
 * Carries the outcome of a signing operation as Gson-serialized data: signature bytes, key serial,
 * algorithm and an optional request log. The constructor rejects null for the first three, and the
 * log may be null. getSignature returns a clone, so callers cannot change the held array. equals
 * and hashCode compare the signature by content, not by array reference.
 */
package com.talronor.security.tpromobile.operations.sign.data;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.model.SignRequestLog;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

/**
 * Result of sign operation.
 */
public class SignResult implements TproMobileGsonData {

  private static final long serialVersionUID = -4228832799751568894L;

  /**
   * Signature
   */
  @SerializedName("signature")
  private byte[] signature;

  /**
   * KeySerial
   */
  @SerializedName("keySerial")
  private String keySerial;

  /**
   * SignatureAlgorithm
   */
  @SerializedName("algorithm")
  private SignatureAlgorithm algorithm;

  @SerializedName("signRequestLog")
  private SignRequestLog signRequestLog;

  public SignResult(byte[] signature, String keySerial, SignatureAlgorithm algorithm, SignRequestLog signRequestLog) {
    this.signature = Objects.requireNonNull(signature, "Signature cannot be null");
    this.keySerial = Objects.requireNonNull(keySerial, "KeySerial cannot be null");
    this.algorithm = Objects.requireNonNull(algorithm, "SignatureAlgorithm cannot be null");
    this.signRequestLog = signRequestLog;
  }

  public final SignatureAlgorithm getAlgorithm() {
    return algorithm;
  }

  public final String getKeySerial() {
    return keySerial;
  }

  public final SignRequestLog getSignRequestLog(){
      return signRequestLog;
  }

  public final byte[] getSignature() {
    return signature.clone();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SignResult that = (SignResult) o;
    // Arrays.equals compares byte contents. Using == on the enum is enough because each constant
    // is a single instance.
    return Arrays.equals(signature, that.signature)
      && Objects.equals(keySerial, that.keySerial)
      && algorithm == that.algorithm
      && Objects.equals(signRequestLog, that.signRequestLog);
  }

  @Override
  public final int hashCode() {
    int result = Objects.hash(keySerial, algorithm, signRequestLog);
    // Arrays.hashCode folds the signature in by content, which keeps hashCode consistent with
    // equals. For example, two results holding equal bytes in different arrays hash alike.
    result = 31 * result + Arrays.hashCode(signature);
    return result;
  }
}
