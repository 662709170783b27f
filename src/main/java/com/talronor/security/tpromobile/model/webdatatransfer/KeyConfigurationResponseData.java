package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.KeyParameterData;

import json.SerializedField;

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
    @SerializedField("keyParameterTransferData")
    private List<KeyParameterData> keyParameterTransferData;

    /**
     * Issuer to be used when generating CSR
     */
    @SerializedField("issuer")
    private String issuer;

    /**
     * Account to be bound to the specified certificate
     */
    @SerializedField("account")
    private String account;

    /**
     * Attributes for certificate
     */
    @SerializedField("certAttributes")
    private String certAttributes;

    /**
     * Indicating if CSR is required
     */
    @SerializedField("csrRequired")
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
