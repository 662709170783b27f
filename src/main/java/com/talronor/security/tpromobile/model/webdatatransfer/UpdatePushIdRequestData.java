package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data class that represents token Push ID update request data.
 * <p>
 * Container is constructed by client and sent to cloud service.
 * <p>
 *
 */
public final class UpdatePushIdRequestData extends BaseData {

    private static final long serialVersionUID = 6582768264448794570L;

    /**
     * Constructor
     * @param pushIdToken  PUSH ID token
     * @param tokenId identifier of token
     */
    public UpdatePushIdRequestData(String pushIdToken, String tokenId) {
        // Both values are required. pushId is checked first, so when both are null the reported
        // message is the PushId one.
        Objects.requireNonNull(pushIdToken, "PushId token cannot be null");
        this.pushId = pushIdToken;

        Objects.requireNonNull(tokenId, "TokenId cannot be null");
        this.tokenId = tokenId;
    }

    @SerializedName("pushId")
    private final String pushId;

    @SerializedName("tokenId")
    private final String tokenId;

}
