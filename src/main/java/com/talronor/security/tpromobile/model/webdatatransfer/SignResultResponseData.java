package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

import json.SerializedField;

/**
 * Response data which holds the signature status.
 */
public final class SignResultResponseData extends BaseData {

    private static final long serialVersionUID = 7931105898124698492L;

    /**
     * Sign request identifier
     */
    @SerializedField("signId")
    private String signId;

    /**
     * Signature status
     */
    @SerializedField("status")
    private SignRequestStatus status;

    /** Default constructor */
    @SuppressWarnings("unused")
    public SignResultResponseData() {}

    /**
     * Returns null when the response carried no status; check before switching on it.
     */
    public final SignRequestStatus getStatus() {
        return status;
    }

}
