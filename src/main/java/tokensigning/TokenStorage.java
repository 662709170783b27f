/*
 * Bundles the token manager, key data and context used by the signing flow, and saves tokens
 * through SharedPrefsTokenStorage while keeping the status already stored.
 */
package tokensigning;

import android.content.Context;

import app.pairing.SignCallbacks;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.Objects;

import app.token.storage.SharedPrefsTokenStorage;

public final class TokenStorage {

    public final SignCallbacks manager;
    public final KeyData keyData;
    public final Context context;

    public TokenStorage(SignCallbacks manager, KeyData keyData, Context context) {

        // All three are checked at construction, so a null fails here with NullPointerException
        // and its message, and later code can use the fields without checks.
        this.manager = Objects.requireNonNull(manager, "WebTokenManager cannot be null");
        this.keyData = Objects.requireNonNull(keyData, "KeyData cannot be null");
        this.context = Objects.requireNonNull(context, "Context cannot be null");
    }

    // Keeps the status already stored on the device before overwriting the token
    public void saveToken(WebTokenData token)
            throws ErrorElementNotFoundInStorage,
            ErrorCannotReadFromStorage,
            ErrorCannotSaveInStorage {
        // A new storage object is made on each save from the held context; the stored copy is
        // loaded by the token's serial before saving, and failures surface as the declared storage
        // exceptions.
        SharedPrefsTokenStorage tokenRepository = new SharedPrefsTokenStorage(context);
        WebTokenData storedToken = (WebTokenData) tokenRepository.load(token.getSerial());
        if (storedToken.getStatus() != token.getStatus()) {
            // The passed token is changed in place, so the caller's object also carries the stored
            // status after this call.
            token.setStatus(storedToken.getStatus());
        }
        tokenRepository.save((TokenData) token);
    }
}
