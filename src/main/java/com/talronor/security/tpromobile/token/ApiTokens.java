/*
 * Holds an immutable pair of access and refresh tokens with their validity timestamps and a
 * creation timestamp, which Gson serializes under the annotated field names. Value equality covers
 * all five fields, so two instances created at different times differ even when their tokens
 * match.
 */
package com.talronor.security.tpromobile.token;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public final class ApiTokens implements TproMobileGsonData {
    private static final long serialVersionUID = -8903632314882899083L;

    @SerializedName("accessToken")
    private final String accessToken;

    @SerializedName("refreshToken")
    private final String refreshToken;

    @SerializedName("accessTokenValidityTimestamp")
    private final long accessTokenValidityTimestamp;

    @SerializedName("refreshTokenValidityTimestamp")
    private final long refreshTokenValidityTimestamp;

    @SerializedName("creationTimestamp")
    private final long creationTimestamp;

    /**
     * Shared placeholder that WebTokenDataImpl.getApiTokens returns when no tokens are set. Its
     * validity timestamps are zero and its creation time is fixed once, when this class is
     * initialized, so every caller gets the same instance.
     */
    public static final ApiTokens EMPTY = new ApiTokens("", "", 0L, 0L, new Date().getTime());

    public ApiTokens(String accessToken, String refreshToken, long accessTokenValidityTimestamp,
                     long refreshTokenValidityTimestamp, long creationTimestamp) {
        // Null token strings are rejected here, so an instance built through this constructor
        // always holds non-null tokens.
        this.accessToken = Objects.requireNonNull(accessToken, "Access token cannot be null");
        this.refreshToken = Objects.requireNonNull(refreshToken, "Refresh token cannot be null");
        this.accessTokenValidityTimestamp = accessTokenValidityTimestamp;
        this.refreshTokenValidityTimestamp = refreshTokenValidityTimestamp;
        this.creationTimestamp = Objects.requireNonNull(creationTimestamp, "Creation timestamp cannot be null");
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final long getAccessTokenValidityTimestamp() {
        return accessTokenValidityTimestamp;
    }

    public final long getRefreshTokenValidityTimestamp() {
        return refreshTokenValidityTimestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class; because the class is final, this matches any ApiTokens
        // instance.
        if (o == null || ApiTokens.class != o.getClass()) return false;
        final ApiTokens that = (ApiTokens) o;
        return accessTokenValidityTimestamp == that.accessTokenValidityTimestamp
                && refreshTokenValidityTimestamp == that.refreshTokenValidityTimestamp &&
                creationTimestamp == that.creationTimestamp && Objects.equals(accessToken, that.accessToken)
                && Objects.equals(refreshToken, that.refreshToken);
    }

    @Override
    public final int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances hash alike.
        return Objects.hash(accessToken, accessTokenValidityTimestamp, refreshToken,
                refreshTokenValidityTimestamp, creationTimestamp);
    }
}
