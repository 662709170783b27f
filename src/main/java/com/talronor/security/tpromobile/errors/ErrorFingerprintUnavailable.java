/*
 * Error result whose only change is a toString that returns its class name.
 */
package com.talronor.security.tpromobile.errors;

import com.talronor.security.tpromobile.operations.ErrorResult;

public class ErrorFingerprintUnavailable extends ErrorResult {

    @Override
    public final String toString() {
        return "ErrorFingerprintUnavailable";
    }
}
