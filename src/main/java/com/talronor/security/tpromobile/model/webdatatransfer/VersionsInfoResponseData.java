package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;

import com.google.gson.annotations.SerializedName;

/**
 * Data class that represents minimal versions information response model.
 * <p>
 * Response data is constructed by server and received from cloud service after
 * about minimal info request.
 * <p>
 *
 */
public final class VersionsInfoResponseData extends BaseData {

    private static final long serialVersionUID = 1796315684214852155L;

    /**
     * One shape is shared by appVersions and sdkVersions. Version values are kept as strings, not
     * parsed.
     */
    public static final class Versions extends BaseData {

        private static final long serialVersionUID = 3159700054264462154L;

        @SerializedName("minAndroid")
        private String minAndroid;

        @SerializedName("minIOS")
        private String minIOS;

        public final String getMinAndroid() {
            return minAndroid;
        }

    }

    @SerializedName("appVersions")
    private Versions appVersions;

    /**
     * Nothing in this class assigns appVersions or sdkVersions, so both getters return null until
     * the fields are populated.
     */
    public final Versions getAppVersions() {
        return appVersions;
    }

    @SerializedName("sdkVersions")
    private Versions sdkVersions;

    public final Versions getSdkVersions() {
        return sdkVersions;
    }

}
