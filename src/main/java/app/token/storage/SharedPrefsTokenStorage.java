/*
 * Persists whole TokenData objects in the private "TOKEN_STORAGE" SharedPreferences file, keyed by
 * token serial. Each value is the token's Gson JSON as UTF-8 bytes, stored as unpadded URL-safe
 * Base64. save and remove use commit(), so a failed disk write surfaces as an exception. load
 * hands the decoded bytes to PairingSessionImpl and returns its tokenData field.
 */
package app.token.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;


import config.ConfigurationSet;
import app.pairing.PairingSessionImpl;
import util.ListUtils;

import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class SharedPrefsTokenStorage
        implements TokenWriter
{
    public SharedPreferences prefs;

    public SharedPrefsTokenStorage(Context context) {
        this.prefs = context.getSharedPreferences("TOKEN_STORAGE", Context.MODE_PRIVATE);
    }

    @Override
    public void save(
            TokenData tokenData)
            throws ErrorCannotSaveInStorage
    {
        SharedPreferences.Editor editor = prefs.edit();
        String serial = tokenData.getSerial();
        List configurations = Collections.emptyList();
        ConfigurationSet configurationSet = new ConfigurationSet();
        Objects.requireNonNull(configurations, "Configurations list cannot be null");
        configurationSet.configurations = ListUtils.copyOf(configurations);

        // These Base64 flags must match the ones load decodes with, or stored values become
        // unreadable.
        editor.putString(serial, Base64.encodeToString(GsonFactory.create(false)
                .toJson(tokenData).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));

        // commit() writes synchronously and returns false if the change could not be persisted.
        if (!editor.commit()) {
            throw new ErrorCannotSaveInStorage("Cannot save: " + tokenData.getSerial() + " to shared preferences");
        }
    }

    public final Set<String> getAllKeys() {
        return this.prefs.getAll().keySet();
    }

    public TokenData load(
            final String str)
            throws ErrorElementNotFoundInStorage,
            ErrorCannotReadFromStorage {
        String encoded = this.prefs.getString(str, null);
        TokenData object;
        // A missing serial is reported separately from a value that exists but cannot be decoded.
        if (encoded == null) {
            throw new ErrorElementNotFoundInStorage();
        }
        try {
            object = new PairingSessionImpl(Base64.decode(encoded, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE), Collections.emptyList()).tokenData;
            return object;
        } catch (IllegalArgumentException illegalArgumentException) {
            throw new ErrorCannotReadFromStorage();
        }
    }

    public void remove(String str) throws ErrorElementNotFoundInStorage {

        // Removing an absent key through the editor would succeed silently, so the existence check
        // is what produces the not-found error.
        if (!this.prefs.contains(str)) {
            throw new ErrorElementNotFoundInStorage();
        }

        SharedPreferences.Editor edit = this.prefs.edit();
        edit.remove(str);
        if (!edit.commit()) {
            // A failed removal throws an unchecked IllegalStateException rather than a storage
            // error type.
            throw new IllegalStateException("Cannot remove: " + str + " from shared preferences");
        }
    }
}
