package com.talronor.security.tpromobile.tools;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.token.TokenDataImpl;

/**
 * An OTP token read from an otpauth URI or entered by hand: its token data and its key parameters.
 * It travels as JSON inside OTP-type QR data.
 */
public final class ParsedOtpAuth {
    public final TokenDataImpl tokenData;
    public final OtpKeyParameters keyParameters;

    public ParsedOtpAuth(TokenDataImpl tokenData, OtpKeyParameters keyParameters) {
        this.tokenData = tokenData;
        this.keyParameters = keyParameters;
    }

    public final TokenDataImpl getTokenData() {
        return tokenData;
    }

    public final OtpKeyParameters getKeyParameters() {
        return keyParameters;
    }
}
