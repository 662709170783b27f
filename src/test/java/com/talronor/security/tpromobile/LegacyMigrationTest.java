/*
 * Builds a record encrypted the way the old app did, writes it straight into the applications
 * table, and drives the app until the record is migrated and can show a code. legacyRecord creates
 * an RSA key in the Android key store, stores a salt, derives an AES key from the PIN and encrypts
 * the seed; hex turns the salt text into bytes for signing. The test opens the record from the
 * main list, confirms the dialog and answers the PIN screen with the raw PIN. It then checks the
 * stored token's auth method and compares the OTP screen's code with a SHA-512 TOTP of the same
 * seed.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataOTP;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.pin.PinActivity;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;

/** A legacy OTP application (the old app's database record, SHA-512) migrates under its PIN into a stored token. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMigrationTest {
    // RFC 6238's SHA-512 seed: the old app stored SHA-512 applications too.
    static final String SEED = "1234567890123456789012345678901234567890123456789012345678901234";

    @Before
    public void freshViewModelFactory() {
        // sInstance is a static cached factory and the Robolectric sandbox keeps statics between
        // tests, so clearing it makes the next request build a factory for this test's
        // application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** The old app's record: the secret under AES-CBC with PBKDF2(PIN, RSA signature of the salt) as the old app kept it. */
    static AppDataOTP legacyRecord(String pin) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The key pair is generated in the AndroidKeyStore provider so it can be loaded back by
        // alias below; only its private key is used, to sign the salt.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
        generator.initialize(new KeyGenParameterSpec.Builder("SIGNATURE_PRIVATE_KEY", KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setKeySize(2048).build());
        generator.generateKeyPair();
        String saltHex = "00112233445566778899aabbccddeeff";
        // commit() writes synchronously, so the salt is in the preferences file before the app
        // starts; apply() would only queue the write.
        context.getSharedPreferences("CIPHER_PREFS", Context.MODE_PRIVATE).edit().putString("PREF_SALT", saltHex).commit();
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign((PrivateKey) keyStore.getKey("SIGNATURE_PRIVATE_KEY", null));
        // The signature covers the 16 decoded salt bytes, not the hex text, and the signature
        // bytes become the PBKDF2 salt, so the derived key depends on both the key-store key and
        // the PIN.
        signature.update(hex(saltHex));
        byte[] salt = signature.sign();
        // 1000 iterations and a 256-bit length give a 32-byte key, so the cipher below is AES-256.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(pin.toCharArray(), salt, 1000, 256)).getEncoded();
        // A 16-byte IV, all zeros except byte 3 set to 7; the same array is kept on the record for
        // decryption.
        byte[] iv = new byte[16];
        iv[3] = 7;
        // NoPadding needs whole 16-byte blocks: the 64-character seed is 64 US-ASCII bytes, four
        // blocks, so the ciphertext is also 64 bytes, matching secretLen.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        AppDataOTP record = new AppDataOTP("LEG-1");
        record.label = "carol@old";
        record.setIssuer("OldBank");
        record.setAccount("carol");
        record.type = AppData.Type.TOTP;
        record.algorithm = AppData.Algorithm.SHA512;
        record.encryptedSecret = cipher.doFinal(SEED.getBytes(StandardCharsets.US_ASCII));
        record.iv = iv;
        record.secretLen = 64;
        record.applicationSpecificData = new AppDataOTP.OTPExtraData();
        return record;
    }

    /**
     * Two hex digits per byte, so "0a" gives 10 and the 32-digit salt gives 16 bytes; an odd
     * trailing digit would be dropped.
     */
    static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    @Test
    public void legacyApplicationMigratesUnderItsPinAndThenShowsItsCode() throws Exception {
        // The row below puts the ciphertext in random_value and secretLen in offset, and stores
        // both enums by ordinal, so it depends on the declaration order of AppData.Type and
        // AppData.Algorithm.
        AppDataOTP record = legacyRecord("1234");
        // The old app's row, as its database holds it.
        TProMobileDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO applications (serial, label, issuer, account, random_value, offset, iv, type, algorithm, application_specific_data)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{record.serial, record.label, record.issuer, record.account, record.encryptedSecret, record.secretLen,
                        record.iv, record.type.ordinal(), record.algorithm.ordinal(),
                        org.apache.commons.lang3.SerializationUtils.serialize(record.applicationSpecificData)});

        MainActivity main = (MainActivity) AppLauncher.launch(null);
        // The list fills asynchronously; if the label never appears, the assertion after the wait
        // prints the row texts.
        OtpCodeTest.await(() -> TokenListTest.rowTexts(main).contains("carol@old"));
        java.util.List<AppData> rows = new java.util.ArrayList<>();
        assertTrue(TokenListTest.rowTexts(main).toString(), TokenListTest.rowTexts(main).contains("carol@old"));
        // Generate on the legacy row starts U2FAppActivity, which is built from that intent and
        // its looper run so its dialog is up.
        TokenListTest.pickMenuEntry(main, "carol@old", R.id.menuGenerate);
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(U2FAppActivity.class.getName(), open.getComponent().getClassName());
        Activity app = Robolectric.buildActivity(U2FAppActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        // Accepting the dialog is what starts the PIN screen; the test checks that intent instead
        // of running PinActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent pin = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        // The legacy PIN screen hands the PIN itself (raw mode).
        Shadows.shadowOf(app).receiveResult(pin, Activity.RESULT_OK,
                new Intent().putExtra("PASSWORD_HASH", "1234".getBytes(StandardCharsets.UTF_8)));
        // The PIN result drives the migration, and the app screen finishing marks it done.
        OtpCodeTest.await(app::isFinishing);
        assertTrue(app.isFinishing());

        // After migration the record is in TokenStorage under its old serial, with a
        // password-based key.
        TokenData migrated = new TokenStorage(main).read("LEG-1");
        assertEquals("PASSWORD", ((KeyData) migrated.getKeys().get(0)).getKeyParameters().getAuthMethod().name);
        Intent generate = new Intent(main, OtpActivity.class).setAction(U2FAppActivity.Action.GENERATE.name()).putExtra("EXTRA_APP_DATA", "LEG-1");
        Activity otp = Robolectric.buildActivity(OtpActivity.class, generate).setup().get();
        // The code is read between two step counts; if a 30-second boundary falls in between, e.g.
        // before 56789012 and after 56789013, the SHA-512 code of either step is accepted.
        long before = System.currentTimeMillis() / 30000;
        OtpCodeTest.answerPin(otp);
        String code = OtpCodeTest.shownCode(otp);
        long after = System.currentTimeMillis() / 30000;
        assertTrue(code, code.equals(OtpCodeTest.hotp("HmacSHA512", SEED, before, 6)) || code.equals(OtpCodeTest.hotp("HmacSHA512", SEED, after, 6)));
    }
}
