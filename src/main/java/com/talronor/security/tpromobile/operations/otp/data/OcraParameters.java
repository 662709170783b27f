package com.talronor.security.tpromobile.operations.otp.data;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

public final class OcraParameters extends OtpParameters {

    public String suite = "OCRA-1:HOTP-SHA256-8:C-QH64-T30S";

    /**
     * Create instance of {@link OcraParameters}
     *
     * @param keyData data for key
     */
    public OcraParameters(OtpKeyData keyData) {
        // The three-argument parent constructor sets digits to 8, matching the suite's 8-digit
        // response.
        super(keyData, OtpType.OCRA, 0);
    }
}
