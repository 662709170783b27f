package com.talronor.security.tpromobile.model.enums;

/**
 * Enum describing security level of a cryptographic key or a set of keys.
 */
public enum SecurityLevel {

    /** Cryptographic key is kept in software */
    SOFTWARE,

    /** Cryptographic key is kept in a trusted execution environment */
    TEE,

    /** Cryptographic key is kept in a TPM */
    TPM


}
