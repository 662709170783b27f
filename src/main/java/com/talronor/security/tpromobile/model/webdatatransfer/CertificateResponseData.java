/*
 * Response carrying PEM certificates. The no-argument constructor leaves the list null until it is
 * filled from JSON, and the getter hands out a fresh list copy.
 */
package com.talronor.security.tpromobile.model.webdatatransfer;

import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.operations.generate_certificate.data.CertificatePem;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response data object containing PEM certificates.
 */
public final class CertificateResponseData extends BaseData {

    private static final long serialVersionUID = 5446717640124638630L;

    /**
     * List of PEM certificates
     */
    @SerializedName("certificatePems")
    private List<CertificatePem> certificatePems;

    @SuppressWarnings("unused")
    public CertificateResponseData() {}

    public final ArrayList<CertificatePem> getCertificatePems() {
        // Returns a new ArrayList on every call, so changes to it do not reach the stored list; a
        // null list makes this throw NullPointerException.
        return new ArrayList<>(certificatePems);
    }

}
