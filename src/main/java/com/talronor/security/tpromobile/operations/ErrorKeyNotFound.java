package com.talronor.security.tpromobile.operations;

import java.security.InvalidKeyException;

/**
 * Concrete subclass of {@link ErrorResult} responsible for handling errors related to key not found operations.
 * This class is thrown when a key is not found.
 * It is part of the TPRO Mobile SDK.
 *
 */
public class ErrorKeyNotFound extends ErrorResult {

    private static final long serialVersionUID = -1114385030645730299L;

    /**
     * Default constructor for the ErrorKeyNotFound class.
     * Initializes the errorCode to -34 and sets a default error message: "Key not found".
     */
    public ErrorKeyNotFound() {
        // All three constructors set -34, so callers can match key-not-found by code whatever the
        // message is.
        super.errorCode = -34;
        super.message = "Key not found";
    }

    /**
     * Constructs a new ErrorKeyNotFound exception with a custom message.
     *
     * @param message The detail message describing the error.
     */
    public ErrorKeyNotFound(String message) {
        super.errorCode = -34;
        super.message = message;
    }

    /**
     * Constructs a new ErrorKeyNotFound exception with the message and the original throwable (InvalidKeyException) that caused this error.
     *
     * @param invalidKeyException The original throwable that caused this error.
     */
    public ErrorKeyNotFound(InvalidKeyException invalidKeyException) {
        super.errorCode = -34;
        // The cause's message becomes the base message. The cause is also recorded, so getMessage
        // appends its message after a colon.
        super.message = invalidKeyException.getMessage();
        // A cause without a message gets the default one, so getMessage has a base.
        if (super.message == null) super.message = "Key not found";
        super.setOriginalThrowable(invalidKeyException);
    }
}
