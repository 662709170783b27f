/*
 * Decrypts legacy OTP secrets from a PIN. A stored salt is signed with an RSA keystore key, that
 * signature serves as the PBKDF2 salt to stretch the PIN into a 256-bit key, and that key decrypts
 * the secret with AES-CBC. decryptWithSalt chains the other static methods in that order and turns
 * checked crypto and IO failures into ErrorUnknownError.
 */
package app.otp.crypto;

import android.content.Context;

import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import app.codec.ByteUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import app.crash.CrashReporter;

public final class OtpCrypto {

    /**
     * PBKDF2 with HMAC-SHA1, 1000 iterations and a 256-bit output, so the same PIN and salt always
     * give the same key.
     */
    public static SecretKey deriveKey(SecureData pin, byte[] salt) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // The PIN bytes are read as UTF-8 because PBEKeySpec takes characters, not bytes.
        String password = new String(pin.getData(), StandardCharsets.UTF_8);
        KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        return factory.generateSecret(spec);
    }

    public static byte[] decryptOtp(AppDataOTP otp, SecretKey key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(otp.getIv()));
        byte[] plaintext = cipher.doFinal(otp.getEncryptedSecret());
        // NoPadding leaves block-alignment bytes, so the plaintext is cut to the stored secret
        // length for every algorithm, for example 32 bytes down to 20.
        return Arrays.copyOf(plaintext, otp.getSecretLength());

    }

    /**
     * SHA256withRSA uses PKCS#1 v1.5 signatures, which are deterministic, so a given salt always
     * signs to the same bytes and the derived key can be reproduced.
     */
    public static byte[] signWithKeystoreKey(byte[] message) throws GeneralSecurityException, IOException, ErrorResult {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Key key = keyStore.getKey("SIGNATURE_PRIVATE_KEY", null);

        // A missing key, or one that is not a private key, is recorded with the crash reporter
        // before ErrorUnknownError is thrown.
        if (!(key instanceof PrivateKey)) {
            ErrorUnknownError error = new ErrorUnknownError();
            CrashReporter.getInstance().recordError(error);
            throw error;
        } else {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign((PrivateKey) key);
            signature.update(message);
            return signature.sign();
        }
    }

    public static SecureData decryptWithSalt(Context context, AppDataOTP appData, SecureData pin) throws ErrorResult {
        try {
            // The salt is read from the "CIPHER_PREFS" file and falls back to an empty string when
            // it is absent.
            String salt = context.getSharedPreferences("CIPHER_PREFS", Context.MODE_PRIVATE).getString("PREF_SALT", "");
            byte[] prefSalt = ByteUtil.toBytes(salt != null ? salt : "");
            // The stored salt is signed with the keystore key and the signature serves as the PBKDF2 salt
            byte[] keyBytes = signWithKeystoreKey(prefSalt);
            SecretKey secretKey = deriveKey(pin, keyBytes);
            byte[] decrypted = decryptOtp(appData, secretKey);
            return SecureData.copyOf(decrypted);
        } catch (GeneralSecurityException | IOException exception) {
            // ErrorResult from signWithKeystoreKey is not caught here and propagates unchanged.
            throw new ErrorUnknownError(exception);
        }
    }
}
