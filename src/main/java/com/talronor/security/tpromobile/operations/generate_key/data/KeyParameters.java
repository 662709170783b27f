package com.talronor.security.tpromobile.operations.generate_key.data;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.model.enums.SecurityLevel;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.NoneAuthMethod;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Abstract key generation parameters.
 * Subclasses of this, define actions used to generate keys and used to configure KeyParameters generator.
 *
 *
 */
public abstract class KeyParameters implements TproMobileGsonData {

    private static final long serialVersionUID = 8620980826585839637L;

    /**
     * Supported Key Types.
     */
    public enum KeyType {RSA, EC, OTP, AES}

    /**
     * Wrapped security implementation.
     */
    public enum Implementation {TPRO_MOBILE, ECSL}

    /**
     * Constructor
     *
     * @param keyType type of created key.
     */
    public KeyParameters(KeyType keyType) {
        // The other fields get their defaults from initializers before this body runs: NONE auth,
        // TPRO_MOBILE, empty label, SOFTWARE level and keyLength 0.
        this.keyType = keyType;
    }

    /**
     * @return authentication method used to secure this action parameters.
     */
    public AuthMethod getAuthMethod() {
        return authMethod;
    }

    /**
     * @param authMethod user authentication method
     */
    public final void setAuthMethod(AuthMethod authMethod) {
        // Accepts null. equals and hashCode handle a null authMethod.
        this.authMethod = authMethod;
    }

    /**
     * @return key length
     */
    public int getKeyLength() {
        return keyLength;
    }

    /**
     * Set key length
     *
     * @param keyLength key length
     */
    public final void setKeyLength(int keyLength) {
        // The unit depends on the subclass. EC stores curve bits (521); OTP stores seed bytes (20
        // by default).
        this.keyLength = keyLength;
    }

    /**
     * @return security level of generated key.
     */
    public final SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * @return label used to describe generated key
     */
    public String getLabel() {
        return label;
    }

    /**
     * Set custom key label
     * @param label custom key label
     */
    public final void setLabel(String label) {
        // Replaces the default empty label. Null is accepted.
        this.label = label;
    }

    /**
     * @return type of key which will be stored in internal structures.
     * <br> Example: RSA, EC, OTP, AES
     */
    public KeyType getKeyType() {
        return keyType;
    }

    /**
     * Checks if object is equal to other.
     *
     * @param obj other object to compare
     * @return true if object is equals to other, otherwise false
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match is required, so parameters of different subclasses never compare
        // equal.
        if (obj == null || getClass() != obj.getClass()) return false;
        KeyParameters that = (KeyParameters) obj;
        // All six fields take part. authMethod and label may be null if set that way, and
        // Objects.equals handles that.
        return
                keyLength == that.keyLength &&
                        keyType == that.keyType &&
                        Objects.equals(authMethod, that.authMethod) &&
                        implementation == that.implementation &&
                        Objects.equals(label, that.label) &&
                        securityLevel == that.securityLevel;
    }


    /**
     * @return hash code of the object
     */
    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, keeping the two consistent.
        return Objects.hash(
                keyType, authMethod, implementation, label, keyLength, securityLevel);
    }

    /**
     * Authentication method used to secure this action parameters.
     */
    @SerializedName("authMethod")
    private AuthMethod authMethod = new NoneAuthMethod();

    /**
     * Key length
     */
    @SerializedName("keyLength")
    private int keyLength;

    /**
     * Implementation used to wrap generated key.
     */
    @SerializedName("implementation")
    private Implementation implementation = Implementation.TPRO_MOBILE;

    /**
     * Label used to recognize generated key
     */
    @SerializedName("label")
    private String label = "";

    /**
     * The security level to be enforced by generated key.
     * By default, software implementation is used.
     */
    @SerializedName("securityLevel")
    private SecurityLevel securityLevel = SecurityLevel.SOFTWARE;

    /**
     * Type of key which will be stored in internal structures.
     * Example: RSA, EC, OTP.
     */
    @SerializedName("keyType")
    private KeyType keyType;

}
