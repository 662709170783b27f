/*
 * An error result for Base64 input that cannot be decoded, with error code -40 and the caller's
 * message.
 */
package com.talronor.security.tpromobile.converter.gson;

import com.talronor.security.tpromobile.operations.ErrorResult;

/**
 * Base64 data that cannot be decoded.
 */
public class ErrorBase64Decoding extends ErrorResult {

    private static final long serialVersionUID = -2846132904861127523L;

    public ErrorBase64Decoding(String message) {
        super.errorCode = -40;
        super.message = message;
    }
}
