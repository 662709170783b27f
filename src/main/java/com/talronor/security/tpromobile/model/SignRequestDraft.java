/*
 * Holds the descriptive part of a sign request without the data to sign: id, MIME type, title,
 * creation and expiration times in epoch milliseconds, status and signature mode. A draft can be
 * built field by field or copied from a SignRequest, which drops the data for signing. In both
 * cases BaseData gives the draft its own new nonce.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.enums.SignatureMode;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SignRequestDraft extends BaseData {

  private static final long serialVersionUID = 8958263543159332760L;

  @SerializedName("signId")
  private String signId;

  @SerializedName("mimeType")
  private String mimeType;

  @SerializedName("title")
  private String title;

  @SerializedName("creationTimestamp")
  private long creationTimestamp;

  @SerializedName("status")
  private SignRequestStatus status;

  @SerializedName("signatureMode")
  private SignatureMode signatureMode;

  @SerializedName("expirationTimestamp")
  private long expirationTimestamp;

  /**
   * Copies through getters, so the draft has the request's timestamps and status as they are at
   * this call. A null request throws IllegalArgumentException rather than NullPointerException.
   */
  public SignRequestDraft(final SignRequest request) {
    if (request == null) {
      throw new IllegalArgumentException("Cannot provide null operation data");
    }

    this.signId = request.getSignId();
    this.mimeType = request.getMimeType();
    this.title = request.getTitle();
    this.creationTimestamp = request.getCreationTimestamp();
    this.status = request.getStatus();
    this.signatureMode = request.getSignatureMode();
    this.expirationTimestamp = request.getExpirationTimestamp();
  }

  /**
   * Stores the values without checks. Null id, type, title, status or mode are kept, and equals
   * handles them null-safely.
   */
  public SignRequestDraft(
      String signId,
      String mimeType,
      String title,
      long creationTimestamp,
      SignRequestStatus status,
      SignatureMode signatureMode,
      long expirationTimestamp) {
    this.signId = signId;
    this.mimeType = mimeType;
    this.title = title;
    this.creationTimestamp = creationTimestamp;
    this.status = status;
    this.signatureMode = signatureMode;
    this.expirationTimestamp = expirationTimestamp;
  }

  // region [equals & hashCode]
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only the same class: a request also compares its data, so it never equals a draft.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SignRequestDraft that = (SignRequestDraft) o;
    // Timestamps compare by value and status and mode by reference, and the nonce is left out. Two
    // drafts copied from the same request are therefore equal.
    return Objects.equals(this.getSignId(), that.getSignId())
        && Objects.equals(this.getMimeType(), that.getMimeType())
        && Objects.equals(this.getTitle(), that.getTitle())
        && this.getCreationTimestamp() == that.getCreationTimestamp()
        && this.getStatus() == that.getStatus()
        && this.getSignatureMode() == that.getSignatureMode()
        && this.getExpirationTimestamp() == that.getExpirationTimestamp();
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares. It reads the fields directly while equals
    // uses getters, which return those same fields.
    return Objects.hash(
        signId, mimeType, title, creationTimestamp, status, signatureMode, expirationTimestamp);
  }
  // endregion

  // region getters & setters
  public long getCreationTimestamp() {
    return creationTimestamp;
  }

  public long getExpirationTimestamp() {
    return expirationTimestamp;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getSignId() {
    return signId;
  }

  public SignatureMode getSignatureMode() {
    return signatureMode;
  }

  public SignRequestStatus getStatus() {
    return status;
  }

  public String getTitle() {
    return title;
  }
  // endregion
}
