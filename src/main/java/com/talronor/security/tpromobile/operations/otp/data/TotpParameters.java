/*
 * Binds a key to the TOTP kind; digits stays 0 because the two-argument parent constructor is
 * used.
 */
package com.talronor.security.tpromobile.operations.otp.data;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

public final class TotpParameters extends OtpParameters {

    public TotpParameters(OtpKeyData keyData) {
        super(keyData, OtpType.TOTP);
    }
}
