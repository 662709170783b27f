package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.TokenStatus;

import com.google.gson.annotations.SerializedName;

/**
 * Data class that represents token upload response model.
 * <p>
 * Response data is constructed by server and received from cloud service after
 * token upload operation.
 * <p>
 *
 */
public final class UploadTokenResponseData extends BaseData {

    private static final long serialVersionUID = -5085571214843858524L;

    @SerializedName("tokenId")
    private String tokenId;

    @SerializedName("tokenStatus")
    private TokenStatus tokenStatus;

    /**
     * No code in this class assigns tokenStatus, so this returns null until the field is populated
     * elsewhere.
     */
    public final TokenStatus getTokenStatus() {
        return tokenStatus;
    }

}
