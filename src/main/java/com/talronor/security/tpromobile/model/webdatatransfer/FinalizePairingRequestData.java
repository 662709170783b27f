/*
 * Request that carries the token identifier for finalizing pairing; the identifier is fixed at
 * construction.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data used in pairing flow process.
 */
public final class FinalizePairingRequestData extends BaseData {

    private static final long serialVersionUID = -2634399947005622959L;

    /**
     * TokenId
     */
    @SerializedName("tokenId")
    private final String tokenId;

    public FinalizePairingRequestData(String tokenId) {
        super();
        // A null token id throws NullPointerException here, so every instance holds one.
        this.tokenId = Objects.requireNonNull(tokenId, "Token id cannot be null");
    }
}
