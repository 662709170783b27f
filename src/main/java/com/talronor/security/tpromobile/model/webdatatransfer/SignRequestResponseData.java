/*
 * Response that carries one sign request, read from the JSON key signRequest.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.SignRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Response data with a sign request.
 */
public final class SignRequestResponseData extends BaseData {

    private static final long serialVersionUID = -2439053000729986954L;

    /**
     * Sign request
     */
    @SerializedName("signRequest")
    private SignRequest signRequest;

    public final SignRequest getSignRequest() {
        // Returns the deserialized sign request, or null if the response held none, because the
        // default constructor sets nothing.
        return signRequest;
    }

    /** Default constructor */
    @SuppressWarnings("unused")
    public SignRequestResponseData() {
    }
}
