/*
 * Serializable secure message summary with an identifier, title, body, creation timestamp and
 * status. The constructor fixes the MIME type at text/plain and requires a status. Equality and
 * hash code are final and are built from the same six fields, so subclasses such as SecureMessage
 * compare only these fields and ignore their own.
 */
package com.talronor.security.tpromobile.model.securemessage;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Represents simplified secure message.
 */
public class SecureMessageDraft implements TproMobileGsonData {

    private static final long serialVersionUID = -664281419043371331L;

    /** Message identifier */
    @SerializedName("messageId")
    private String messageId;

    /**
     * Mime type of the message "body" content. The default value is "text/plain".
     */
    @SerializedName("mimeType")
    private String mimeType;

    /**
     * Title of the message
     */
    @SerializedName("title")
    private String title;

    /**
     * Body of the message
     */
    @SerializedName("body")
    private String body;

    /**
     * Creation timestamp of the message
     */
    @SerializedName("creationTimestamp")
    private long creationTimestamp;

    /**
     * Current message status
     */
    @SerializedName("status")
    private SecureMessageStatus status;

    public SecureMessageDraft(String messageId, String title, String body, long creationTimestamp,
                              SecureMessageStatus status) {
        this.messageId = messageId;
        // Every instance made through this constructor starts with text/plain, and no setter
        // changes it afterwards.
        this.mimeType = "text/plain";
        this.title = title;
        this.body = body;
        this.creationTimestamp = creationTimestamp;
        // Only the status is checked: a null status throws NullPointerException, while a null
        // identifier, title or body is accepted.
        this.status = Objects.requireNonNull(status, "status cannot be null");
    }

    public final String getBody() {
        return body;
    }

    public final long getCreationTimestamp() {
        return creationTimestamp;
    }

    public final String getMessageId() {
        return messageId;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final SecureMessageStatus getStatus() {
        return status;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test accepts subclasses, so a SecureMessage equals a draft with the same
        // six fields, whatever its data holds.
        if (!(o instanceof SecureMessageDraft)) {
            return false;
        }
        final SecureMessageDraft sm = (SecureMessageDraft) o;
        // Objects.equals lets a null identifier, MIME type, title or body match null; the status
        // is an enum and is compared by reference.
        return creationTimestamp == sm.creationTimestamp && Objects.equals(messageId, sm.messageId)
                && Objects.equals(mimeType, sm.mimeType) && Objects.equals(title, sm.title)
                && Objects.equals(body, sm.body) && status == sm.status;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public final int hashCode() {
        // Hashes the same six fields that equals compares, so equal objects get equal hash codes.
        return Objects.hash(messageId, mimeType, title, body, creationTimestamp, status);
    }
}
