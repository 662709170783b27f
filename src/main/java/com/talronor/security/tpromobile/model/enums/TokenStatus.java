package com.talronor.security.tpromobile.model.enums;

/**
 * Enum describing status of a token.
 */
public enum TokenStatus {

    /** Token has been created */
    CREATED,

    /** Token is waiting for pairing details */
    WAITING_FOR_PAIRING_DETAILS,

    /** Token is waiting for token data */
    WAITING_FOR_TOKEN_DATA,

    /** Token is waiting for a certificate signing request */
    WAITING_FOR_CSR,

    /** Token is waiting for pairing finalization */
    WAITING_FOR_FINALIZE,

    /** Token is waiting for activation */
    WAITING_FOR_ACTIVATION,

    /** Token has been activated and can be used */
    ACTIVE,

    /** Token was rejected */
    REJECTED,

    /** Token is inactive */
    INACTIVE

}
