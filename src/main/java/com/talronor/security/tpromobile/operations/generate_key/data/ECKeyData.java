package com.talronor.security.tpromobile.operations.generate_key.data;

import com.google.gson.annotations.SerializedName;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Objects;

/**
 * Generated EC key {@link KeyData}.<br>
 * This data contains public key and can contain X.509 Certificate.<br>
 *
 */
public class ECKeyData extends KeyData {

    private static final long serialVersionUID = 2726620376892969824L;

    /**
     * Constructor
     * @param keyParameters generation parameters of EC key
     */
    public ECKeyData(ECKeyParameters keyParameters) {
        // publicKey and certificate start null. They are set later through setPublicKey and
        // setCertificate.
        super(keyParameters);
    }

    /**
     * @return public key
     */
    public final PublicKey getPublicKey() {
        return publicKey;
    }

    public final void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    /**
     * Checks if object is equal to other.
     *
     * @param obj other object to compare
     * @return true if object is equals to other, otherwise false
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ECKeyData)) return false;
        // The parent check compares keyParameters and serial and requires the exact same class.
        if (!super.equals(obj)) return false;
        ECKeyData that = (ECKeyData) obj;
        // Both fields may be null, and Objects.equals treats two nulls as equal.
        return
                Objects.equals(publicKey, that.publicKey) &&
                        Objects.equals(certificate, that.certificate);
    }

    /**
     * @return hash code of the object
     */
    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), publicKey, certificate);
    }

    /**
     * Remove certificate from this KeyData instance
     * @param keyData instance of ECKeyData object
     */
    public static void clearCertificate(ECKeyData keyData) {
        // Removing the certificate changes this instance's equals and hashCode results. A null
        // keyData throws NullPointerException.
        keyData.certificate = null;
    }

    /**
     * Set public key for this KeyData instance
     * @param keyData    instance of ECKeyData object
     * @param publicKey  public key
     */
    public static void setPublicKey(ECKeyData keyData, PublicKey publicKey) {
        keyData.publicKey = publicKey;
    }

    /**
     * Public key stored in key data object.
     */
    @SerializedName("publicKey")
    private PublicKey publicKey;

    /**
     * X.509 Certificate in java class.
     */
    @SerializedName("certificate")
    private Certificate certificate;
}
