package com.talronor.security.tpromobile.operations.generate_key.data;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Abstract class for generated key datas.
 * This data stores generated key related information and meta-data.<br>
 * It can also store sensitive data if provided key is symmetric.<br>
 * <br>
 *     {@link KeyParameters} used to call generate key operation is stored in underlying field.<br>
 *
 */
public abstract class KeyData implements TproMobileGsonData {

    private static final long serialVersionUID = -8650312208936725268L;

    /**
     * Constructor
     * @param keyParameters original {@link KeyParameters} used to generate this data
     */
    public KeyData(KeyParameters keyParameters) {
        // There is no null check, so keyParameters may be null. equals and hashCode tolerate that
        // through Objects.equals and Objects.hash.
        this.keyParameters = keyParameters;
    }

    /**
     * Get original {@link KeyParameters} object used to generate this {@link KeyData}
     * @return original {@link KeyParameters} object used to generate this {@link KeyData}
     */
    public KeyParameters getKeyParameters() {
        return keyParameters;
    }

    /**
     * Get generated key serial
     * @return key serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * Set generated key serial
     */
    public final void setSerial(String serial) {
        // serial starts null, and any value set here takes part in equals and hashCode.
        this.serial = serial;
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
        // getClass check: an ECKeyData and an OtpKeyData are never equal, even with the same
        // parameters and serial.
        if (obj == null || getClass() != obj.getClass()) return false;
        KeyData that = (KeyData) obj;
        // Uses the getters, so subclass overrides of getKeyParameters or getSerial take part in
        // equality and hashing.
        return Objects.equals(getKeyParameters(), that.getKeyParameters()) &&
                Objects.equals(getSerial(), that.getSerial());
    }

    /**
     * @return hash code of the object
     */
    @Override
    public int hashCode() {
        return Objects.hash(getKeyParameters(), getSerial());
    }

    /**
     * Original {@link KeyParameters} stored in this {@link KeyData}.
     */
    @SerializedName("keyParameters")
    private final KeyParameters keyParameters;

    /**
     * Key serial, Key ID of generated key.
     */
    @SerializedName("serial")
    private String serial;

}
