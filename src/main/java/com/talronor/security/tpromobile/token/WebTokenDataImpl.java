package com.talronor.security.tpromobile.token;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class WebTokenDataImpl extends TokenDataImpl implements WebTokenData {
    private static final long serialVersionUID = 3836991952160189017L;

    @SerializedName("url")
    private String url;

    @SerializedName("pushId")
    private String pushId;

    /** Where the pairing of this token continues, as the pairing data named it. */
    @SerializedName("pairingLocation")
    private String pairingLocation;

    /** The host of the server URL. */
    @SerializedName("domain")
    private String domain;

    /** The identity provider's URL, when the server names one. */
    @SerializedName("identityProviderUrl")
    public String identityProviderUrl;

    /** The credentials the server gave this token, when it gives any. */
    @SerializedName("credentials")
    private String credentials;

    {
        // Runs after TokenDataImpl's field initializers, so this tag replaces the base one; Gson
        // may still overwrite it from JSON.
        version = "webTokenData-1.1.0";
    }

    // Transient, so the API tokens are not serialized with the token data.
    public transient ApiTokens apiTokens;

    public WebTokenDataImpl() {
    }

    @Override
    public final void setApiTokens(ApiTokens apiTokens) {
        this.apiTokens = apiTokens;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        // super.equals also requires the same runtime class.
        if (!(other instanceof WebTokenDataImpl))
            return false;
        if (!super.equals(other))
            return false;

        WebTokenDataImpl that = (WebTokenDataImpl) other;

        return Objects.equals(this.url, that.url)
                && Objects.equals(this.getApiTokens(), that.getApiTokens())
                && Objects.equals(this.pushId, that.pushId)
                && Objects.equals(this.getStatus(), that.getStatus());
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setPairingLocation(String pairingLocation) {
        this.pairingLocation = pairingLocation;
    }

    public final void setDomain(String domain) {
        this.domain = domain;
    }

    public final void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), url, getApiTokens(), pushId, getStatus());
    }

    @Override
    public final String getUrl() {
        return url;
    }

    @Override
    public final void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public final ApiTokens getApiTokens() {
        // A null field reads as ApiTokens.EMPTY, so equals and hashCode treat unset and EMPTY
        // alike, including after a Gson round trip drops the transient field.
        if (apiTokens != null) {
            return apiTokens;
        }
        return ApiTokens.EMPTY;
    }
}
