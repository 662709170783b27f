package com.talronor.security.tpromobile.model.enums;

/**
 * Sign mode defines behaviour based on availability of the internet connection during authorization at input and output
 * phases
 */
public enum SignatureMode {
    /**
     * No mode pairs offline input with online output.
     */
    IN_ONLINE_OUT_ONLINE, IN_ONLINE_OUT_OFFLINE, IN_OFFLINE_OUT_OFFLINE
}
