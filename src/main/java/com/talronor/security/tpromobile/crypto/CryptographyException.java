package com.talronor.security.tpromobile.crypto;

/**
 * A cryptographic operation (key agreement, key parsing, encryption) failed.
 */
public class CryptographyException extends RuntimeException {

    private static final long serialVersionUID = 3416027183571963370L;

    public CryptographyException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptographyException(Throwable cause) {
        super(cause);
    }
}
