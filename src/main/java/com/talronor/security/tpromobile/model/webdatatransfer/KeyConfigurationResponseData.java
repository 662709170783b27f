package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.KeyParameterData;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response data with key parameters and certificate related configuration.
 */
@Deprecated
public final class KeyConfigurationResponseData extends BaseData {

    private static final long serialVersionUID = 6606209815010199457L;

    /**
     * Default constructor
     */
    @SuppressWarnings("unused")
    public KeyConfigurationResponseData() {}

    /**
     * Stays null until populated from a response. Like csrRequired, which has no accessor here, it
     * is only read through the methods below.
     */
    @SuppressWarnings("unused")
    @SerializedName("keyParameterTransferData")
    private List<KeyParameterData> keyParameterTransferData;

    /**
     * Issuer to be used when generating CSR
     */
    @SerializedName("issuer")
    private String issuer;

    /**
     * Account to be bound to the specified certificate
     */
    @SerializedName("account")
    private String account;

    /**
     * Attributes for certificate
     */
    @SerializedName("certAttributes")
    private String certAttributes;

    /**
     * Indicating if CSR is required
     */
    @SerializedName("csrRequired")
    private boolean csrRequired;

    public final String getCertAttributes() {
        return certAttributes;
    }

    /**
     * Returns a copy so caller changes do not reach this object; fails with NullPointerException
     * when the list was absent.
     */
    public final ArrayList<KeyParameterData> getKeyParameters() {
        return new ArrayList<>(keyParameterTransferData);
    }

    public final String getIssuer() {
        return issuer;
    }

    public final String getAccount() {
        return account;
    }

}
