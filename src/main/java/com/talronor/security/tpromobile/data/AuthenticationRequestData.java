package com.talronor.security.tpromobile.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * What a login sign request asks the user to confirm: who asks (user name, IP address, avatar),
 * for which application (name, avatar) and the code shown on both sides. The request's data to
 * sign carries it as JSON.
 */
public final class AuthenticationRequestData {
    @SerializedName("username")
    private String username;

    @SerializedName("requesterIp")
    private String requesterIp;

    @SerializedName("requesterAvatarUrl")
    private String requesterAvatarUrl;

    @SerializedName("applicationName")
    private String applicationName;

    @SerializedName("applicationAvatarUrl")
    private String applicationAvatarUrl;

    @SerializedName("code")
    private String code;

    public static AuthenticationRequestData fromJson(String json) {
        return new Gson().fromJson(json, AuthenticationRequestData.class);
    }

    public String getUsername() {
        return username;
    }

    public String getRequesterIp() {
        return requesterIp;
    }

    public String getRequesterAvatarUrl() {
        return requesterAvatarUrl;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationAvatarUrl() {
        return applicationAvatarUrl;
    }

    public String getCode() {
        return code;
    }
}
