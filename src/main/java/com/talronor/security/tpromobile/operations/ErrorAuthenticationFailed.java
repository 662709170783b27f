package com.talronor.security.tpromobile.operations;

import java.util.Objects;

/**
 * Action error for authentication failure.
 * During pin check, callback for authentication action failure. Failure can be bad pin, cancel by user and so on.
 *
 *
 */
public class ErrorAuthenticationFailed extends ErrorResult {

    private static final long serialVersionUID = 8604990408610239619L;

    /**
     * Constructor
     */
    public ErrorAuthenticationFailed() {
        // Fixed code -99 for every authentication failure. detailCode carries the finer cause and
        // starts at 0.
        super.errorCode = -99;
        super.message = "Authentication failed";
        this.detailCode = 0;
    }

    /**
     * Constructor
     *
     * @param detailCode      multi purpose detailCode. It can be for example Android BiometricPrompt callback error code.
     * @param originalMessage original concatenated message associated with detail code.
     */
    public ErrorAuthenticationFailed(int detailCode, String originalMessage) {
        // Runs the no-arg constructor first so errorCode and message are set before the detail
        // fields are filled in.
        this();
        this.detailCode = detailCode;
        Objects.requireNonNull(originalMessage, "originalMessage mustn't be null");
        this.originalMessage = originalMessage;
    }

    /**
     * Message of error
     */
    @Override
    public final String getMessage() {
        // Overrides the inherited format, so any attached cause is not included. The no-arg form
        // gives just "Authentication failed"; otherwise the result is, e.g., "Authentication
        // failed:Canceled".
        StringBuilder sb = new StringBuilder("Authentication failed");
        if (originalMessage != null) {
            sb.append(":").append(originalMessage);
        }
        return sb.toString();
    }

    /**
     * detailCode is multi purpose detailCode. It can be for example Android BiometricPrompt callback error code.
     */
    private int detailCode;

    /**
     * Original message associated with detail code.
     */
    private String originalMessage;

}
