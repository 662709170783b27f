/*
 * Enumerates the supported signature algorithms; each constant stores a string identical to its
 * own name, and getValue returns that string.
 */
package com.talronor.security.tpromobile.operations;

/**
 * Enum constants represent the supported signature algorithms.
 *
 */
public enum SignatureAlgorithm {
    SHA256WithRSA("SHA256WithRSA"),
    SHA256WithECDSA("SHA256WithECDSA"),
    HOTP("HOTP"),
    TOTP("TOTP"),
    OCRA("OCRA");

    private final String value;

    SignatureAlgorithm(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
