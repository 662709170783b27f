/*
 * Response with a token identifier and its status; the identifier is only stored, while the status
 * is returned by the getter.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.TokenStatus;

import com.google.gson.annotations.SerializedName;

/**
 * Response data which holds the pairing status.
 */
public final class TokenStatusResponseData extends BaseData {

    private static final long serialVersionUID = 1220427853249320992L;

    /** TokenId */
    @SuppressWarnings("unused")
    @SerializedName("tokenId")
    private String tokenId;

    /** Token Status */
    @SerializedName("tokenStatus")
    private TokenStatus tokenStatus;

    public final TokenStatus getTokenStatus() {
        // Returns null if the response had no tokenStatus; otherwise a value such as ACTIVE or
        // WAITING_FOR_CSR.
        return tokenStatus;
    }

    @SuppressWarnings("unused")
    public TokenStatusResponseData() {}

}
