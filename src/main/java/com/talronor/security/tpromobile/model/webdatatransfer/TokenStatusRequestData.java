/*
 * Request that asks for the pairing status of a token, identified by a token id fixed at
 * construction.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Request data which holds data required to obtain pairing status.
 */
public final class TokenStatusRequestData extends BaseData {

    private static final long serialVersionUID = 4685447337846422709L;

    @SerializedName("tokenId")
    private final String tokenId;

    @SuppressWarnings("unused")
    public TokenStatusRequestData(String tokenId) {
        super();
        // A null token id throws NullPointerException, so every instance carries one.
        this.tokenId = Objects.requireNonNull(tokenId, "Token id cannot be null");
    }
}
