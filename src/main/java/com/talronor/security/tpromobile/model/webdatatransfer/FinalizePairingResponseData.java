/*
 * Response with the token identifier and the token status after pairing finalization; only the
 * status has a getter.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.enums.TokenStatus;

import com.google.gson.annotations.SerializedName;

/**
 * Response data used in pairing flow process.
 */
public final class FinalizePairingResponseData extends BaseData {

    private static final long serialVersionUID = 1220427853249320992L;

    /** TokenId */
    @SerializedName("tokenId")
    private String tokenId;

    /** Token Status */
    @SerializedName("tokenStatus")
    private TokenStatus tokenStatus;

    @SuppressWarnings("unused")
    public FinalizePairingResponseData() {}

    /**
     * Returns null when the response carried no tokenStatus value, since the constructor sets
     * nothing.
     */
    public final TokenStatus getTokenStatus() {
        return tokenStatus;
    }

}
