/*
 * Holds the token fields that Gson fills from JSON by their serialized names, and turns them into
 * an ApiTokens value. Equality and hashing cover all five token fields but not the inherited
 * nonce.
 */
package com.talronor.security.tpromobile.model;

import com.talronor.security.tpromobile.token.ApiTokens;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class APITokenResponseData extends BaseData {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("accessTokenValidity")
    private long accessTokenValidity;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("refreshTokenValidity")
    private long refreshTokenValidity;

    @SerializedName("creationTimestamp")
    private long creationTimestamp;

    /**
     * Arguments are passed by position, in an order that differs from the field order: access
     * token, refresh token, the two validities, then the creation timestamp.
     */
    public final ApiTokens toApiTokens() {
        return new ApiTokens(accessToken, refreshToken, accessTokenValidity, refreshTokenValidity,
                creationTimestamp);
    }

    //region [equals & hashCode]
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        APITokenResponseData that = (APITokenResponseData) o;
        // Requires the exact same class. The nonce from BaseData is ignored, so two responses with
        // identical tokens but different nonces are equal.
        return accessTokenValidity == that.accessTokenValidity &&
                refreshTokenValidity == that.refreshTokenValidity &&
                creationTimestamp == that.creationTimestamp &&
                Objects.equals(accessToken, that.accessToken) &&
                Objects.equals(refreshToken, that.refreshToken);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(accessToken, accessTokenValidity, refreshToken, refreshTokenValidity,
                creationTimestamp);
    }
    //endregion
}
