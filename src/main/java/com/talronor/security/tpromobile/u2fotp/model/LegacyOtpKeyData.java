package com.talronor.security.tpromobile.u2fotp.model;

import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;

/**
 * The key of a legacy (pre-migration) OTP token: its OTP parameters together with the stored
 * record that holds the encrypted secret, its IV and length (app.otp.crypto.LegacyOtpOperation).
 */
public final class LegacyOtpKeyData extends KeyData {

    private final AppDataOTP appData;

    public LegacyOtpKeyData(OtpKeyParameters keyParameters, AppDataOTP appData) {
        super(keyParameters);
        this.appData = appData;
        setSerial(appData.getSerial());
    }

    /** The id the key's fingerprint entries are stored under: the record's serial. */
    public String getKeyId() {
        return appData.getSerial();
    }

    public AppDataOTP getAppData() {
        return appData;
    }
}
