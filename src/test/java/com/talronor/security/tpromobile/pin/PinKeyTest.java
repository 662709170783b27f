package com.talronor.security.tpromobile.pin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.talronor.security.tpromobile.model.enums.SecurityLevel;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth.PasswordKeyBinder;

/** The PIN-bound key: a secret sealed under one PIN opens only under the same PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinKeyTest {

    private static byte[] aes(int mode, PasswordKeyBinder binder, byte[] data) throws Exception {
        // As the app's password strategies use the binder: its digest is the key, its salt the IV.
        Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
        cipher.init(mode, new SecretKeySpec(binder.signatureDigest, "AES"), new IvParameterSpec(binder.salt, 0, 16));
        return cipher.doFinal(data);
    }

    @Test
    public void secretOpensOnlyUnderTheRightPin() throws Exception {
        byte[] secret = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);
        PasswordKeyBinder sealer = new PasswordKeyBinder();
        sealer.generateKey(new SecureData("2468".getBytes()), SecurityLevel.SOFTWARE);
        byte[] sealed = aes(Cipher.ENCRYPT_MODE, sealer, secret);

        PasswordKeyBinder right = new PasswordKeyBinder();
        right.generateSignedDigest(new SecureData("2468".getBytes()), sealer.salt, SecurityLevel.SOFTWARE);
        assertArrayEquals(secret, aes(Cipher.DECRYPT_MODE, right, sealed));

        PasswordKeyBinder wrong = new PasswordKeyBinder();
        wrong.generateSignedDigest(new SecureData("2469".getBytes()), sealer.salt, SecurityLevel.SOFTWARE);
        assertFalse(Arrays.equals(secret, aes(Cipher.DECRYPT_MODE, wrong, sealed)));
    }

    @Test
    public void hardwareLevelIsRefusedForASoftwareKey() {
        // The keystore here keeps keys in software, so a TEE-level PIN key must not be made.
        assertThrows(ErrorCannotGenerateKey.class, () ->
                new PasswordKeyBinder().generateKey(new SecureData("2468".getBytes()), SecurityLevel.TEE));
    }
}
