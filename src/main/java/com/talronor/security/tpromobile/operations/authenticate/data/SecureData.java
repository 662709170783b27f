package com.talronor.security.tpromobile.operations.authenticate.data;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

/**
 * Data object which contains any secured byte data.
 * For example it can be binary secret key.
 *
 * Example of Secure data object which must be protected can be binary secret key or other secret data.<br>
 * To properly process {@link SecureData}, somewhere in your code private access must be strictly restricted.<br>
 * After using underlying secure data must set as zero to erase it from memory.
 *
 */
public class SecureData implements TproMobileGsonData {

    private static final long serialVersionUID = 5278904230088052586L;

    /**
     * Constructor
     * @param data original internal secured data
     */
    public SecureData(byte[] data) {
        // The array is kept by reference, not copied, so later changes or zeroing by the caller
        // affect this object. Use copyOf for an independent array.
        Objects.requireNonNull(data);
        this.data = data;
    }

    /**
     * @return length of underlying data
     */
    public final int getLength() {
        return data.length;
    }

    /**
     * Create new {@link SecureData} instance which contains copy of given data.
     * Data is copied and new instance is returned.
     *
     * @param data data copy, however must private and monitored in your code
     * @return new instance of {@link SecureData} which contains copied data
     */
    public static SecureData copyOf(byte[] data) {
        // clone gives a separate array, so zeroing the argument afterwards leaves this instance
        // intact. A null argument throws here.
        return new SecureData(data.clone());
    }

    /**
     * Get encapsulated secure byte data.
     * internal data must be private, after use it must be set as not useful data to erase memory.
     *
     * @return underlying original byte array
     */
    public final byte[] getData() {
        // Returns the internal array itself, so overwriting it with zeros erases the data held by
        // this object.
        return data;
    }

    /**
     * Checks if object is equal to other.
     *
     * @param o other object to compare
     * @return true if object is equals to other, otherwise false
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecureData)) return false;
        SecureData that = (SecureData) o;
        return Arrays.equals(getData(), that.getData());
    }

    /**
     * @return hash code of the object
     */
    @Override
    public final int hashCode() {
        // The hash is content-based, so it changes once the data is zeroed. Don't mutate an
        // instance while it serves as a map key.
        return Arrays.hashCode(data);
    }

    /**
     * Encapsulated internal data
     */
    @SerializedName("secureData")
    private byte[] data;

}
