/*
 * Holds the shared inputs for one-time-password generation: a required key and a digit count, plus
 * enums naming the HMAC algorithms and password kinds. Subclasses pass their kind to a
 * constructor, which rejects a null key or kind but does not store the kind.
 */
package com.talronor.security.tpromobile.operations.otp.data;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

import java.util.Objects;

public abstract class OtpParameters {

    /**
     * Each constant pairs a JCA algorithm name with the name written in the HMAC standards.
     */
    public enum Algorithm {
        HmacSHA1("HmacSHA1", "HMAC-SHA-1"),
        HmacSHA256("HmacSHA256", "HMAC-SHA-256");

        private final String jcaName;

        @SuppressWarnings({"unused", "RedundantSuppression"})
        private final String standardName;

        Algorithm(String jcaName, String standardName) {
            this.jcaName = jcaName;
            this.standardName = standardName;
        }
    }

    public enum OtpType {
        HOTP, TOTP, OCRA
    }

    public final OtpKeyData keyData;
    public int digits;

    /**
     * Leaves digits at 0, the int default, until something assigns it.
     */
    public OtpParameters(OtpKeyData keyData, OtpType otpType) {
        this.keyData = Objects.requireNonNull(keyData, "keyData cannot be null");
        Objects.requireNonNull(otpType, "otpType cannot be null");

    }

    // This variant also sets the digit count to 8; the int argument is not read.
    public OtpParameters(OtpKeyData keyData, OtpType otpType, int variant) {
        digits = 8;
        this.keyData = Objects.requireNonNull(keyData, "keyData cannot be null");
        Objects.requireNonNull(otpType, "otpType cannot be null");
    }
}
