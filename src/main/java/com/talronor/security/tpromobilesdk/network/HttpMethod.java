package com.talronor.security.tpromobilesdk.network;

/**
 * Supported HTTP methods
 */
public enum HttpMethod {
    /**
     * Constant names are spelled exactly as the HTTP method tokens.
     */
    GET, HEAD, POST, PUT, DELETE, PATCH
}
