package com.talronor.security.tpromobile.operations;

import java.util.Objects;

/**
 * Action error result.
 * During action execution, action can fail with this error.
 *
 *
 */
public abstract class ErrorResult extends Exception {

    private static final long serialVersionUID = 5844176428335844403L;

    /**
     * Each subclass constructor sets this. The subclasses here all use negative values, e.g. -34
     * or -100.
     */
    public int errorCode;

    public String message;

    /**
     * Get original throwable which occurs error.
     * @return instance of original throwable
     */
    public final Throwable getOriginalThrowable() {
        return originalThrowable;
    }

    public final void setOriginalThrowable(Throwable originalThrowable) {
        // Only a non-null cause can be attached. No method here clears it again.
        Objects.requireNonNull(originalThrowable, "originalThrowable mustn't be null");
        this.originalThrowable = originalThrowable;
    }

    /**
     * Get message from error.
     * @return Detailed message cause by this error
     */
    @Override
    public String getMessage() {
        // Builds "message:causeMessage", e.g. "Unknown error:timeout". Without a cause the result
        // is the message alone.
        StringBuilder sb = new StringBuilder(message);
        if (originalThrowable != null) {
            sb.append(":").append(originalThrowable.getMessage());
        }
        return sb.toString();
    }

    /**
     * Original throwable that caused this error
     */
    private Throwable originalThrowable;

}
