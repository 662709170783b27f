package com.talronor.security.tpromobile.model.enums;

/**
 * Covers authorization outcomes and transport states; SignResultRequestData sends AUTHORIZED
 * whenever a sign result is attached.
 */
public enum SignRequestStatus {
    /** Sign request is awaiting authorization */
    AWAITING_AUTHORIZATION,
    /** Sign request was authorized */
    AUTHORIZED,
    /** Sign request was rejected */
    REJECTED,
    /** Sign request is marked as fraud */
    FRAUD,
    /** Signature is invalid */
    INVALID_SIGNATURE,
    /** Sign request data is being uploaded */
    UPLOADING,
    /** Sign request is new */
    NEW,
    /** Sign request has expired */
    EXPIRED
}
