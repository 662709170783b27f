/*
 * Gives the stored tokens of SharedPrefsTokenStorage several names for its callers, each a
 * one-line forward: listKeys and getSerials return getAllKeys, read, readToken and getToken return
 * load, and delete calls remove. Two names for the same call always give the same result and throw
 * the same errors.
 */
package storage;

import android.content.Context;

import app.token.storage.SharedPrefsTokenStorage;

import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.Set;

/**
 * The app's token store under the names its callers use: the stored tokens of
 * SharedPrefsTokenStorage, keyed by serial.
 */
public class TokenStorage extends SharedPrefsTokenStorage {

    public TokenStorage(Context context) {
        super(context);
    }

    public final Set<String> listKeys() {
        return getAllKeys();
    }

    public final Set<String> getSerials() {
        return getAllKeys();
    }

    /**
     * The three readers differ only by name; a change to how a token is read belongs in load, so
     * that all of them stay alike.
     */
    public final TokenData read(String serial) throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {
        return load(serial);
    }

    public final TokenData readToken(String serial) throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {
        return load(serial);
    }

    public final TokenData getToken(String serial) throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {
        return load(serial);
    }

    public final void delete(String serial) throws ErrorElementNotFoundInStorage {
        remove(serial);
    }
}
