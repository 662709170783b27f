package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

/**
 * Pairing data the server issues for a new token (the payload of the pairing QR code or deep
 * link): the pairing's id, the pairing session id, the server's URL and where the pairing is
 * continued.
 */
public final class PairingResponseData extends BaseData {

    private static final long serialVersionUID = -2301884172263906411L;

    @SerializedName("pairingId")
    private String pairingId;

    @SerializedName("psid")
    private String psid;

    @SerializedName("serverUrl")
    private String serverUrl;

    @SerializedName("pairingLocation")
    private String pairingLocation;

    public final String getPairingId() {
        return pairingId;
    }

    public final String getPsid() {
        return psid;
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final String getPairingLocation() {
        return pairingLocation;
    }
}
