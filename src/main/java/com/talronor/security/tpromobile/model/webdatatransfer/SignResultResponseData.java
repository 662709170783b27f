/*
 * Response giving the sign request identifier and its resulting status; only the status is
 * exposed.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

import com.google.gson.annotations.SerializedName;

/**
 * Response data which holds the signature status.
 */
public final class SignResultResponseData extends BaseData {

    private static final long serialVersionUID = 7931105898124698492L;

    /**
     * Sign request identifier
     */
    @SerializedName("signId")
    private String signId;

    /**
     * Signature status
     */
    @SerializedName("status")
    private SignRequestStatus status;

    /** Default constructor */
    @SuppressWarnings("unused")
    public SignResultResponseData() {}

    public final SignRequestStatus getStatus() {
        // Returns null when no status came with the response; otherwise one of the
        // SignRequestStatus values, such as AUTHORIZED or REJECTED.
        return status;
    }

}
