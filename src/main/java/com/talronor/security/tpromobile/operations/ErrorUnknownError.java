package com.talronor.security.tpromobile.operations;

/**
 * Unknown error.
 *
 *
 */
public class ErrorUnknownError extends ErrorResult {

    private static final long serialVersionUID = 6774102535084687397L;

    /**
     * Constructor
     */
    public ErrorUnknownError() {
        super.errorCode = -100;
        super.message = "Unknown error";
    }

    /**
     * Constructor
     * @param originalThrowable original throwable, cause of unknown error
     */
    public ErrorUnknownError(Throwable originalThrowable) {
        // Sets -100 and the default message first. A null cause then makes setOriginalThrowable
        // throw NullPointerException.
        this();
        super.setOriginalThrowable(originalThrowable);
    }

}
