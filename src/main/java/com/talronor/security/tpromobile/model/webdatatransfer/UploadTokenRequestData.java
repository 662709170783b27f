package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.token.TokenData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data class that represents token upload request model.
 * <p>
 * Request data is constructed by client and send to cloud service.
 * <p>
 *
 */
public final class UploadTokenRequestData extends BaseData {

    private static final long serialVersionUID = 8828850135273115295L;

    /**
     * Constructor
     * @param tokenData  token-data model
     */
    public UploadTokenRequestData(TokenData tokenData) {
        // Rejects null up front so the request never carries a missing tokenData. The object is
        // stored by reference, not copied.
        Objects.requireNonNull(tokenData, "TokenData cannot be null");
        this.tokenData = tokenData;
    }

    @SerializedName("tokenData")
    private final TokenData tokenData;

}
