/*
 * Response that wraps one secure message, including its data, under the JSON key secureMessage.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.securemessage.SecureMessage;

import com.google.gson.annotations.SerializedName;

/**
 * Response object used to return secure message.
 */
public class SecureMessageResponseData extends BaseData {

    private static final long serialVersionUID = 3677424023459535186L;

    /**
     * The secure message object
     */
    @SerializedName("secureMessage")
    private SecureMessage secureMessage;

    public final SecureMessage getSecureMessage() {
        // Returns null when the response carried no secureMessage entry, because the default
        // constructor sets no value.
        return secureMessage;
    }

    /** Default constructor */
    @SuppressWarnings("unused")
    public SecureMessageResponseData() {}

}
