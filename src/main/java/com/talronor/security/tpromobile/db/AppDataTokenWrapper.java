/*
 * Presents a TokenData object through the AppDataOTP interface. Label, issuer, account and serial
 * are read live from the token rather than from the inherited fields. The algorithm is derived
 * from the token's keys. Secret, IV, secret length, entity conversion and both setters throw
 * UnsupportedOperationException, so code that handles any AppData must not call them on this kind.
 * All overrides are final.
 */
package com.talronor.security.tpromobile.db;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.token.TokenData;

public class AppDataTokenWrapper extends AppDataOTP {
    /**
     * The object that every supported getter delegates to.
     */
    private final TokenData tokenData;

    public AppDataTokenWrapper(TokenData tokenData) {
        // Only the inherited serial field is set, and it is never read back, because getSerial is
        // overridden.
        super(tokenData.getSerial());
        this.tokenData = tokenData;
    }

    @Override
    public final Algorithm getAlgorithm() {
        // The first OtpKeyData among the keys decides the algorithm, and later keys are ignored.
        // If no key is OtpKeyData, the result is SHA1. For example, a first OTP key using
        // HmacSHA256 yields SHA256. Any digest other than the two mapped ones throws
        // IllegalArgumentException.
        for (Object data : tokenData.getKeys()) {
            if (data instanceof OtpKeyData) {
                switch (((OtpKeyData) data).getKeyParameters().getDigest()) {
                    case HmacSHA1:
                        return Algorithm.SHA1;
                    case HmacSHA256:
                        return Algorithm.SHA256;
                    default:
                        throw new IllegalArgumentException("Invalid digest");
                }
            }
        }
        return Algorithm.SHA1;
    }

    @Override
    public final byte[] getEncryptedSecret() {
        // Throws instead of returning the empty array that the base class would give for a missing
        // secret.
        throw new UnsupportedOperationException("No accessible encrypted secret in wrapped tokenData");
    }

    @Override
    public final byte[] getIv() {
        throw new UnsupportedOperationException("Cannot get iv for wrapped tokenData");
    }

    @Override
    public final int getSecretLength() {
        throw new UnsupportedOperationException("No accessible secret length in wrapped tokenData");
    }

    @Override
    public final ApplicationEntity toEntity() {
        throw new UnsupportedOperationException("Cannot convert wrapped tokenData into application entity");
    }

    public final TokenData getTokenData() {
        return tokenData;
    }

    @Override
    public final String getIssuer() {
        return tokenData.getIssuer();
    }

    @Override
    public final String getAccount() {
        return tokenData.getAccount();
    }

    @Override
    public final void setIssuer(String issuer) {
        throw new UnsupportedOperationException("Cannot set issuer for wrapped tokenData");
    }

    @Override
    public final String getLabel() {
        return tokenData.getLabel();
    }

    @Override
    public final void setAccount(String account) {
        throw new UnsupportedOperationException("Cannot set account for wrapped tokenData");
    }

    @Override
    public final String getSerial() {
        return tokenData.getSerial();
    }
}
