package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Object represents a sign request request.
 */
public final class SignRequestRequestData extends BaseData {

    private static final long serialVersionUID = -1922185592582043341L;

    @SerializedName("signId")
    private String signId;

    /**
     * Creates new instance of the {@link SignRequestRequestData} object.
     * 
     * @param signId signature identifier
     */
    public SignRequestRequestData(String signId) {
        super();
        // A null signId fails here rather than yielding a request with no identifier; signId is
        // the only added field.
        this.signId = Objects.requireNonNull(signId, "SignId cannot be null");
    }
}
