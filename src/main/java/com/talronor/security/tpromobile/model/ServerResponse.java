package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

/**
 * Outcomes of operations reported by the server.
 */
public enum ServerResponse {
    DRAFTS_COLLECTED,
    DRAFTS_COLLECTION_ERROR,
    SIGN_REQUEST_REJECTED,
    SIGN_REQUEST_REJECTION_ERROR,
    FRAUD_REPORTED,
    ERROR_REPORTING_FRAUD,
    AUTHORIZED,
    INVALID_SIGNATURE,
    AUTHORIZATION_ERROR,
    OPERATION_CANCELLED,
    OBJECT_NOT_FOUND,
    UNKNOWN_RESPONSE,
    ;

    /**
     * Returns appropriate ServerResponse for a SignRequestStatus.
     *
     * @param signRequestStatus sign request status
     * @return ServerResponse corresponding to the sign request status
     */
    public static ServerResponse fromSignRequestStatus(SignRequestStatus signRequestStatus) {
        // Only four statuses map directly. Every other status, NEW included, maps to
        // UNKNOWN_RESPONSE, and a null argument throws NullPointerException.
        switch (signRequestStatus) {
            case FRAUD:
                return FRAUD_REPORTED;
            case REJECTED:
                return SIGN_REQUEST_REJECTED;
            case AUTHORIZED:
                return AUTHORIZED;
            case INVALID_SIGNATURE:
                return INVALID_SIGNATURE;
            default:
                return UNKNOWN_RESPONSE;
        }
    }
}
