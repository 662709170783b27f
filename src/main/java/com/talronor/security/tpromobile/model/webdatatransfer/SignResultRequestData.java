package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data which holds the signature result.
 */
public final class SignResultRequestData extends BaseData {

    private static final long serialVersionUID = 1808645580898063226L;

    @SerializedName("signId")
    private String signId;

    /**
     * Sign result
     */
    @SerializedName("signResult")
    private SignResult signResult;

    /**
     * Sign request status
     */
    @SerializedName("status")
    private SignRequestStatus status;

    /** Creates request data with the given status and no sign result */
    public SignResultRequestData(String signId, SignRequestStatus status) {
        // For outcomes without a signature: signResult stays null, and any non-null status is
        // accepted, AUTHORIZED included.
        super();
        this.signId = Objects.requireNonNull(signId, "SignId cannot be null");
        this.signResult = null;
        this.status = Objects.requireNonNull(status, "Status cannot be null");
    }

    /** Creates request data with the given sign result and AUTHORIZED status */
    public SignResultRequestData(String signId, SignResult signResult) {
        super();
        this.signId = Objects.requireNonNull(signId, "SignId cannot be null");
        this.signResult = Objects.requireNonNull(signResult, "SignResult cannot be null");
        // Attaching a sign result always sets AUTHORIZED; no constructor pairs a result with
        // another status.
        this.status = SignRequestStatus.AUTHORIZED;
    }

}
