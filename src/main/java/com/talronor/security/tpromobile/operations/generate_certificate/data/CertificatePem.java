package com.talronor.security.tpromobile.operations.generate_certificate.data;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data container class for signed certificate in PEM format.
 */
public class CertificatePem implements TproMobileGsonData {

    private static final long serialVersionUID = 3456388568702448902L;

    /**
     * Serial number of generated key, for which PEM is valid.
     */
    @SerializedName("keySerial")
    private String keySerial;

    /**
     * The certificate in PEM format.
     */
    @SerializedName("certificatePem")
    private String certificatePem;

    /**
     * No constructor or setter assigns these fields here, so both getters return null until the
     * fields are populated.
     */
    public final String getCertificatePem() {
        return certificatePem;
    }

    public final String getKeySerial() {
        return keySerial;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CertificatePem)) return false;
        CertificatePem cert = (CertificatePem) o;
        // The comparison is null-safe, so two instances with both fields null are equal.
        return
                Objects.equals(keySerial, cert.keySerial) &&
                Objects.equals(certificatePem, cert.certificatePem) ;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(keySerial, certificatePem);
    }

}
