/*
 * Secure message that adds the message data, serialized under the key "data", to the fields and
 * equality rules of the draft it extends.
 */
package com.talronor.security.tpromobile.model.securemessage;

import com.google.gson.annotations.SerializedName;

/**
 * Represents secure message with its content data.
 */
public class SecureMessage extends SecureMessageDraft {

    private static final long serialVersionUID = -6182250759917984958L;

    /**
     * Message data
     */
    @SerializedName("data")
    private String data;

    public final String getData() {
        return data;
    }

    @SuppressWarnings("unused")
    protected SecureMessage() {
        // Passes NEW because the superclass constructor rejects a null status; the identifier,
        // title and body start null and the timestamp starts at 0.
        super(null, null, null, 0, com.talronor.security.tpromobile.model.enums.SecureMessageStatus.NEW);
    }
}
