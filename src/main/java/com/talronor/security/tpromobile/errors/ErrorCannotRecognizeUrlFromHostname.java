/*
 * Error result preset with code 566 and a fixed message for a hostname that cannot be matched to a
 * URL.
 */
package com.talronor.security.tpromobile.errors;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorCannotRecognizeUrlFromHostname extends ErrorResult{

    public ErrorCannotRecognizeUrlFromHostname() {
        errorCode = 566;
        message = "Cannot recognize url from hostname ";
    }
}
