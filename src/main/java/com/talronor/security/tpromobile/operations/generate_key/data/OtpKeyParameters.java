package com.talronor.security.tpromobile.operations.generate_key.data;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;

/**
 * OTP key generation parameters.
 *
 *
 */
public class OtpKeyParameters extends KeyParameters {

    private static final long serialVersionUID = 3114246021827990787L;

    /**
     * Standard HMAC digest algorithms
     */

    public enum Algorithm {
        /**
         * hashName is the bare digest name and algorithmName the JCA Mac name, e.g. "SHA256" and
         * "HmacSHA256".
         */
        HmacSHA1("SHA1", "HmacSHA1"),
        HmacSHA512("SHA512", "HmacSHA512"),
        HmacSHA256("SHA256", "HmacSHA256");

        private final String hashName;
        private final String algorithmName;

        Algorithm(String hashName, String algorithmName) {
            this.hashName = hashName;
            this.algorithmName = algorithmName;
        }

        public final String getAlgorithmName() {
            return algorithmName;
        }

        public final String getHashName() {
            return hashName;
        }

    }

    /**
     * Constructor
     */
    public OtpKeyParameters() {
        super(KeyType.OTP);

        // Defaults are counter 0, period 30, 6 digits and HmacSHA1.
        counter = 0;
        period = 30;
        digits = 6;
        lastTimestamp = 0;
        digest = Algorithm.HmacSHA1;

        // 20 bytes matches the SHA-1 output length. This holds until setSeed replaces it with the
        // seed's actual length.
        setKeyLength(20);
    }

    /**
     * Constructor
     *
     * @param authMethod action authentication {@link AuthMethod} method.
     */
    public OtpKeyParameters(AuthMethod authMethod) {
        // Defaults are applied first, so only the auth method differs from the no-arg form.
        this();
        setAuthMethod(authMethod);
    }

    /**
     * Checks if object is equal to other.
     * Compares also parent class fields.
     *
     * @param obj other object to compare
     * @return true if object is equals to other, otherwise false
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        if (!super.equals(obj)) return false;
        OtpKeyParameters that = (OtpKeyParameters) obj;
        // seed is not compared, so parameters that differ only in their seed are equal.
        return digits == that.digits &&
                counter == that.counter &&
                period == that.period &&
                lastTimestamp == that.lastTimestamp &&
                Arrays.equals(iv, that.iv) &&
                digest == that.digest;
    }

    /**
     * @return hash code of the object
     */
    @Override
    public final int hashCode() {
        // iv is hashed with Arrays.hashCode separately because Objects.hash would use the array's
        // identity hash, breaking agreement with Arrays.equals.
        int result = Objects.hash(super.hashCode(), digits, counter, period, lastTimestamp, digest);
        result = 31 * result + Arrays.hashCode(iv);
        return result;
    }

    public final int getDigits() {
        return digits;
    }

    public final void setDigits(int digits) {
        this.digits = digits;
    }

    public final long getCounter() {
        return counter;
    }

    public final void setCounter(long counter) {
        this.counter = counter;
    }

    public final Algorithm getDigest() {
        return digest;
    }

    public final void setDigest(Algorithm digest) {
        this.digest = digest;
    }

    public final int getPeriod() {
        return period;
    }

    public final void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Set secret key associated with this OTP Key.
     * Key length is set to the length of the secret key.
     *
     * @param seed secret key associated with this OTP Key, must not be NULL.
     */
    public final void setSeed(SecureData seed) {
        // A null seed is rejected before anything changes. keyLength then follows the seed, e.g. a
        // 32-byte seed gives 32.
        Objects.requireNonNull(seed);
        this.seed = seed;
        setKeyLength(seed.getLength());
    }

    /**
     * Initialization vector.
     */
    @SerializedName("iv")
    private byte[] iv;

    /**
     * Secret seed key, not serialized
     */
    public transient SecureData seed;

    /**
     * Secret key last counter.
     */
    @SerializedName("counter")
    private long counter;

    /**
     * Time period of current TOTP.
     */
    @SerializedName("period")
    private int period;

    /**
     * Time of last TOTP check.
     */
    @SerializedName("lastTimestamp")
    private long lastTimestamp;

    /**
     * Digits in OTP password
     */
    @SerializedName("digits")
    private int digits;

    /**
     * HMAC digest algorithms used
     */
    @SerializedName("digest")
    private Algorithm digest;

}
