/*
 * Request that reports a new status for one secure message of one token. All three values are
 * required, and they cannot change after construction because there are no setters.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data model for updating secure message status.
 */
public class SecureMessageStatusRequestData extends BaseData {

    private static final long serialVersionUID = -2381602444810137018L;

    /** Token serial number */
    @SerializedName("tokenSerial")
    private String tokenSerial;

    /** Message ID */
    @SerializedName("messageId")
    private String messageId;

    /** Message status */
    @SerializedName("messageStatus")
    private SecureMessageStatus messageStatus;

    /** Creates new instance of {@link SecureMessageStatusRequestData} */
    public SecureMessageStatusRequestData(String tokenSerial, String messageId, SecureMessageStatus messageStatus) {
        // Each argument is checked in turn, so the first null among token serial, message id and
        // status throws NullPointerException with a message naming it, and no object is returned.
        this.tokenSerial = Objects.requireNonNull(tokenSerial, "TokenSerial cannot be null");
        this.messageId = Objects.requireNonNull(messageId, "MessageId cannot be null");
        this.messageStatus = Objects.requireNonNull(messageStatus, "MessageStatus cannot be null");
    }


}
