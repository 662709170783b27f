package com.talronor.security.tpromobile;

import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;

/** Tells the kinds of tokens apart. */
public final class TokenTypeHelper {
    private TokenTypeHelper() {
    }

    /** A wrapped token has the type of its token data, a legacy application the type it was stored with. */
    public static boolean hasType(AppDataOTP appData, String type) {
        if (appData instanceof AppDataTokenWrapper) {
            return type.equals(((AppDataTokenWrapper) appData).getTokenData().getType());
        }
        return type.equals(appData.type.name());
    }

    /** An OTP token is held on the device only; a web token is paired with a server. */
    public static boolean isOtpToken(TokenData token) {
        return !(token instanceof WebTokenData);
    }
}
