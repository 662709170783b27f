package com.talronor.security.tpromobile.u2fotp.model;

import android.app.Application;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.TokenDataImpl;

/**
 * A legacy OTP application (a stored AppDataOTP record) seen as a token: its identity comes from the
 * record, and its one key is the PIN-protected LegacyOtpKeyData over the record's encrypted secret.
 */
public final class TokenDataWrapper extends TokenDataImpl {

    private final AppData appData;

    public TokenDataWrapper(AppDataOTP appData, String serial) {
        this.appData = appData;
        setSerial(serial);
        setLabel(appData.getLabel());
        setIssuer(appData.getIssuer());
        setAccount(appData.getAccount());
        setType(appData.type.name());
        setStatus(TokenStatus.ACTIVE);
        OtpKeyParameters parameters = new OtpKeyParameters(new PasswordAuthMethod());
        parameters.setLabel(appData.getLabel());
        AppData.Algorithm algorithm = appData.getAlgorithm();
        parameters.setDigest(algorithm == AppData.Algorithm.SHA256 ? OtpKeyParameters.Algorithm.HmacSHA256
                : algorithm == AppData.Algorithm.SHA512 ? OtpKeyParameters.Algorithm.HmacSHA512
                : OtpKeyParameters.Algorithm.HmacSHA1);
        if (appData.applicationSpecificData instanceof AppDataOTP.OTPExtraData) {
            AppDataOTP.OTPExtraData extra = (AppDataOTP.OTPExtraData) appData.applicationSpecificData;
            parameters.setDigits(extra.digits);
            parameters.setCounter(extra.counter);
            parameters.setPeriod(extra.period);
        }
        addKey(new LegacyOtpKeyData(parameters, appData));
    }

    /** The token handed over for migration: a legacy token keeps its record, any other is wrapped. */
    public TokenDataWrapper(TokenData tokenData, Application application) {
        this(tokenData instanceof TokenDataWrapper ? (AppDataOTP) ((TokenDataWrapper) tokenData).appData
                : new AppDataTokenWrapper(tokenData), tokenData.getSerial());
    }

    /** The stored record this token stands for. */
    public AppData getTokenData() {
        return appData;
    }

}
