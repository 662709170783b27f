package com.talronor.security.tpromobile.operations.generate_key.data;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import com.google.gson.annotations.SerializedName;

/**
 * OTP symmetric key data model.
 *
 *
 */
public class OtpKeyData extends KeyData {

    private static final long serialVersionUID = -3825098422076586093L;

    /**
     * Constructor
     * @param otpKeyParameters OtpKeyParameters used to generate this KeyData
     */
    public OtpKeyData(OtpKeyParameters otpKeyParameters) {
        super(otpKeyParameters);
    }

    /**
     * Use OtpKeyParameters as key parameters.
     * This is required to access fields from OtpKeyParameters.
     *
     * @return OtpKeyParameters
     */
    @Override
    public final OtpKeyParameters getKeyParameters() {
        // The constructor only accepts OtpKeyParameters, so this cast succeeds for constructed
        // instances.
        return (OtpKeyParameters) super.getKeyParameters();
    }

    /**
     * Secret key.
     */
    @SerializedName("secretKey")
    private SecureData secretKey;

    /**
     * Set secretKey of given object.
     *
     * @param secretKey secretKey of given object.
     */
    public static void setSecretKey(OtpKeyData otpKeyData, SecureData secretKey) {
        // secretKey is not part of equals or hashCode, which come from KeyData and compare
        // parameters and serial only.
        otpKeyData.secretKey = secretKey;
    }

}
