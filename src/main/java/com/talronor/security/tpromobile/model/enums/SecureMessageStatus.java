package com.talronor.security.tpromobile.model.enums;

/**
 * Enum describing status of a secure message.
 */
public enum SecureMessageStatus {

    /**
     * SecureMessage was newly added
     */
    NEW,

    /**
     * SecureMessage is being sent
     */
    SEND,

    /**
     * SecureMessage has been received
     */
    RECEIVED,

    /**
     * SecureMessage has been read
     */
    READ

}
