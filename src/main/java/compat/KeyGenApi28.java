package compat;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;

/**
 * Key spec settings that exist from API 28 on: a TPM-level key is asked for in StrongBox.
 */
@TargetApi(28)
public final class KeyGenApi28 {

    public static void configure(KeyGenParameterSpec.Builder builder) {
        builder.setIsStrongBoxBacked(true);
    }
}
