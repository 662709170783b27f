package app.token.provision;

import android.app.Application;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.tools.ParsedOtpAuth;

import app.keygen.KeyGenerationBuilder;
import app.token.storage.SharedPrefsTokenStorage;

/**
 * Saves an added OTP application: the token of the parsed otpauth data (scanned or entered by
 * hand) with the key its key generation made, in the app's token storage.
 */
public final class OtpTokenProvisioner {
    public final Application application;
    public final ParsedOtpAuth otpAuth;
    /** The key generation whose key this provisioner saves. */
    public final KeyGenerationBuilder keyGeneration;
    public final SharedPrefsTokenStorage storage;

    public OtpTokenProvisioner(Application application, ParsedOtpAuth otpAuth, KeyGenerationBuilder keyGeneration,
            SharedPrefsTokenStorage storage) {
        this.application = application;
        this.otpAuth = otpAuth;
        this.keyGeneration = keyGeneration;
        this.storage = storage;
    }

    /** Adds the key to the application's token and saves it; returns the saved token. */
    public TokenData provision(KeyData keyData) throws ErrorResult {
        TokenData tokenData = otpAuth.getTokenData();
        tokenData.addKey(keyData);
        storage.save(tokenData);
        return tokenData;
    }
}
