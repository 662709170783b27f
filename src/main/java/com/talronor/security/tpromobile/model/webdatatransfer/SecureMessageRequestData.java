package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request object used to retrieve secure messages.
 */
public class SecureMessageRequestData extends BaseData {

    private static final long serialVersionUID = -8136392339550503180L;

    /** Message ID */
    @SerializedName("messageId")
    private String messageId;

    /** Creates new instance of {@link SecureMessageRequestData} */
    @SuppressWarnings("unused")
    public SecureMessageRequestData(String messageId) {
        // A null messageId fails at construction with NullPointerException; the id is the only
        // field this request adds.
        this.messageId = Objects.requireNonNull(messageId, "messageId cannot be null");
    }

}
