package com.talronor.security.tpromobile.operations;

/**
 * Operation was cancelled by user.
 * This exception is thrown when user cancels some operation.
 *
 */
public class ErrorOperationCancelled extends ErrorResult {

    private static final long serialVersionUID = 2536016944782828202L;

    /**
     * Constructor
     */
    public ErrorOperationCancelled() {
        // Fixed code -15 and a fixed message. No cause or detail is carried for cancellations.
        super.errorCode = -15;
        super.message = "Operation cancelled by user";
    }

}
