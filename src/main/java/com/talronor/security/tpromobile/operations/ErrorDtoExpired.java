package com.talronor.security.tpromobile.operations;

/**
 * Concrete subclass of {@link ErrorResult} responsible for handling errors related to expired DTO (Data Transfer Object).
 * This class is thrown when a DTO is expired or its data is no longer valid.
 * It is part of the TPRO Mobile SDK.
 *
 */
public class ErrorDtoExpired extends ErrorResult {

    /**
     * Changing this value breaks Java deserialization of instances serialized with the current
     * one.
     */
    private static final long serialVersionUID = -5556125030647739234L;

    /**
     * Default constructor for the ErrorDtoExpired class.
     * Initializes the errorCode to -36 and sets a default error message: "Data validity time expired".
     */
    public ErrorDtoExpired() {
        // errorCode is public, so callers comparing against -36 depend on this value staying
        // fixed.
        super.errorCode = -36;
        super.message = "Data validity time expired";
    }

    /**
     * Constructs a new ErrorDtoExpired exception with a custom message.
     *
     * @param message The detail message describing the error.
     */
    public ErrorDtoExpired(String message) {
        super.errorCode = -36;
        super.message = message;
    }

}
