package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.google.gson.JsonParseException;

import com.google.gson.annotations.SerializedName;

/**
 * TPro Mobile data transfer object. This object wraps any data passed as string serialized data. Data can be in plain
 * text or encrypted when needed, and may carry a signature.
 * TProMobileDTO itself does not define how data are going to be represented, it's up to the user what is passed in this
 * {@link #data} field.
 */
public class TProMobileDTO implements TproMobileGsonData {

    private static final long serialVersionUID = 5432687222924115977L;

    /**
     * Creation timestamp in milliseconds since the epoch. Default value is the current time
     */
    @SerializedName("creationTimestampMs")
    private long creationTimestampMs = System.currentTimeMillis();

    /**
     * Context data indicating type of object transferred in this DTO.
     */
    @SerializedName("context")
    private String context = null;

    /**
     * Encoded data field
     */
    @SerializedName("data")
    private String data = null;

    /**
     * Signature result of this DTO
     */
    @SerializedName("signature")
    private SignResult signature = null;

    /**
     * Defaults to false, so data counts as plain text unless a caller sets this flag.
     */
    @SerializedName("encrypted")
    private boolean encrypted = false;

    /**
     * Null unless set; this class never checks it against the encrypted flag.
     */
    @SerializedName("ephemeralPublicKey")
    private String ephemeralPublicKey = null;

    /**
     * Starts at 1.0.0, and with no setter, code outside parsing cannot change it.
     */
    @SerializedName("version")
    private String version = "1.0.0";

    public final String getContext() {
        return context;
    }

    /**
     * Taken from the system clock in milliseconds when the object is created; there is no setter.
     */
    public final long getCreationTimestampMs() {
        return creationTimestampMs;
    }

    public final String getData() {
        return data;
    }

    public final String getEphemeralPublicKey() {
        return ephemeralPublicKey;
    }

    public final SignResult getSignature() {
        return signature;
    }

    public final String getVersion() {
        return version;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Wraps JsonParseException in IllegalArgumentException, so callers handle a single unchecked
     * type for malformed input. The cast relies on fromJson returning an instance of the class
     * passed in.
     */
    public static TProMobileDTO parse(String json) {
        try {
            return (TProMobileDTO) GsonFactory.create(false).fromJson(TProMobileDTO.class, json);
        } catch (JsonParseException jpe) {
            throw new IllegalArgumentException("Incorrect TPro mobile DTO format", jpe);
        }
    }

    public final void setContext(String context) {
        this.context = context;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public final void setEphemeralPublicKey(String ephemeralPublicKey) {
        this.ephemeralPublicKey = ephemeralPublicKey;
    }

    public final void setSignature(SignResult signature) {
        this.signature = signature;
    }

}
