/*
 * Keeps two secrets and an integer version for each token serial in a private SharedPreferences
 * file, under three keys that each start with a fixed prefix. putEntry writes the byte arrays as
 * unpadded URL-safe Base64 without wrapping, and getEntry decodes them back into a SecretEntry
 * using the same flags.
 */
package app.token.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import text.LongBytesConverter;

public final class PrefsSecretStore implements SecretStore {

    public PrefsSecretStore(Context context) {
        this.context = context;
    }

    @Override
    public final SecretEntry getEntry(String tokenSerial) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("_tNTZOcD5jh_", Context.MODE_PRIVATE);
        String encodedSecondary = sharedPrefs.getString("_fPk5URaB9J_" + tokenSerial, null);
        String encodedPrimary = sharedPrefs.getString("_a98dq8BE5V_" + tokenSerial, null);
        // If a key is absent, that secret comes back null and the version comes back 0. An unknown
        // serial therefore yields an entry with both arrays null and version 0.
        int version = sharedPrefs.getInt("_1vxKuSVwN7_" + tokenSerial, 0);
        byte[] primarySecret = encodedPrimary != null ? Base64.decode(encodedPrimary, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE) : null;
        byte[] secondarySecret = encodedSecondary != null ? Base64.decode(encodedSecondary, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE) : null;
        return new SecretEntry(primarySecret, secondarySecret, version);
    }

    public final void putEntry(String tokenSerial, byte[] primarySecret, byte[] secondarySecret, final int version) {
        SharedPreferences.Editor editor = context.getSharedPreferences("_tNTZOcD5jh_", Context.MODE_PRIVATE).edit();

        // The secondary key is built with LongBytesConverter.concat, while getEntry reads it by
        // plain string concatenation.
        editor.putString(LongBytesConverter.concat("_fPk5URaB9J_", tokenSerial), Base64.encodeToString(secondarySecret, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        editor.putString("_a98dq8BE5V_" + tokenSerial, Base64.encodeToString(primarySecret, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        editor.putInt("_1vxKuSVwN7_" + tokenSerial, version);
        // apply() queues the write and reports no failure, unlike the commit() calls in
        // SharedPrefsTokenStorage.
        editor.apply();
    }

    public Context context;
}
