/*
 * Binds a password to a hardware-kept RSA key. The password is stretched with PBKDF2 and a salt,
 * then signed with the key stored under a fixed alias, and the SHA-256 of that signature is kept
 * as signatureDigest. generateKey supplies a fresh random salt, while generateSignedDigest takes a
 * known salt, so the same password and salt on the same key give the same digest again. The salt,
 * level and digest stay in the public fields for the caller to read.
 */
package app.auth;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;

import com.talronor.security.tpromobile.model.enums.SecurityLevel;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import app.security.keystore.KeyStoreHelper;
import org.apache.commons.codec.binary.Hex;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Calendar;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public final class PasswordKeyBinder {
    /**
     * Salt of the last call; it is set before any check, so it holds even when that call throws.
     */
    public byte[] salt;
    /**
     * 32-byte SHA-256 of the RSA signature; written only when a call finishes.
     */
    public byte[] signatureDigest;
    public SecurityLevel securityLevel;

    public final void generateKey(SecureData secureData, SecurityLevel securityLevel) throws GeneralSecurityException, IOException, ErrorKeyNotFound, ErrorCannotGenerateKey {
        // 128 random bytes from a generator seeded with 512 further seed bytes.
        byte[] newSalt = new byte[128];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(new SecureRandom().generateSeed(512));
        secureRandom.nextBytes(newSalt);
        generateSignedDigest(secureData, newSalt, securityLevel);
    }

    public final void generateSignedDigest(SecureData secureData, byte[] saltBytes, SecurityLevel securityLevel) throws GeneralSecurityException, IOException, ErrorKeyNotFound, ErrorCannotGenerateKey {
        this.salt = saltBytes;
        this.securityLevel = securityLevel;
        // The password bytes become chars through new String with the platform default charset.
        // PBKDF2-HMAC-SHA1 with 10150 iterations and a 1024-bit length yields 128 bytes,
        // hex-encoded to 256 characters.
        byte[] password = secureData.getData();
        Objects.requireNonNull(saltBytes, "Salt cannot be null");
        Objects.requireNonNull(password, "password can not be null");
        String hexKey = Hex.encodeHexString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(new String(password).toCharArray(), saltBytes, 10150, 1024)).getEncoded());
        KeyStore keyStore = KeyStoreHelper.loadKeyStore();
        PrivateKey privateKey;
        // An existing entry under the alias is reused, and if it is not a private key the call
        // fails with ErrorKeyNotFound. Otherwise a 2048-bit RSA sign-and-verify key (purpose 12)
        // with public exponent 3 is generated, valid from one day ago for fifty years.
        if (keyStore.containsAlias("u6Jvqwlje7")) {
            Key storedKey = keyStore.getKey("u6Jvqwlje7", null);
            if (!(storedKey instanceof PrivateKey)) {
                throw new ErrorKeyNotFound("Wrong access key! Cannot recover from this error");
            }
            privateKey = (PrivateKey) storedKey;
        } else {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", keyStore.getProvider());
            Calendar calendar = Calendar.getInstance();
            calendar.add(6, -1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.add(1, 50);
            keyPairGenerator.initialize(new KeyGenParameterSpec.Builder("u6Jvqwlje7", 12).setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F0)).setKeyValidityStart(calendar.getTime()).setKeyValidityEnd(calendar2.getTime()).setKeySize(2048).setCertificateSerialNumber(BigInteger.ONE).setCertificateSubject(new X500Principal("CN=Access key")).setDigests("NONE", "SHA-1", "SHA-256", "SHA-512").setSignaturePaddings("PKCS1", "PSS").build());
            privateKey = keyPairGenerator.generateKeyPair().getPrivate();
        }
        SecurityLevel securityLevel2 = this.securityLevel;
        KeyStore keyStore2 = KeyStoreHelper.loadKeyStore();
        // The level check runs after the key is loaded or created, so a rejected level still
        // leaves a new key under the alias. TPM on API 28 or later is refused as unsupported here,
        // and any other level that is neither software nor TEE is refused as unknown.
        if (!securityLevel2.equals(SecurityLevel.SOFTWARE)) {
            SecurityLevel teeLevel = SecurityLevel.TEE;
            if (!securityLevel2.equals(teeLevel)) {
                if (Build.VERSION.SDK_INT >= 28 && securityLevel2.equals(SecurityLevel.TPM)) {
                    throw new ErrorCannotGenerateKey(android.support.v4.media.a_2.g("PasswordDeviceBinder  does not implements security level: ").append(securityLevel2.name()).toString());
                }
                throw new ErrorCannotGenerateKey("Cannot generate key because unknown security level");
            }
            if (!KeyFactory.getInstance(privateKey.getAlgorithm(), keyStore2.getProvider()).getKeySpec(privateKey, KeyInfo.class).isInsideSecureHardware()) {
                throw new ErrorCannotGenerateKey(android.support.v4.media.a_2.g(" Cannot generate private key inside: ").append(teeLevel.name()).toString());
            }
        }
        // NONEwithRSA over a DER DigestInfo naming SHA-256 gives a PKCS#1 v1.5 signature equal to
        // SHA256withRSA over the 128 key bytes, and that padding is deterministic.
        Signature signature = Signature.getInstance("NONEwithRSA");
        signature.initSign(privateKey);
        AlgorithmIdentifier algorithmIdentifier = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        int length = hexKey.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("Hex string has odd number of characters");
        }
        // Turns the hex back into bytes, e.g. "0aff" becomes {0x0a, (byte) 0xff}.
        byte[] keyBytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            keyBytes[i / 2] = (byte) Integer.parseInt(hexKey.substring(i, i + 2), 16);
        }
        signature.update(new DigestInfo(algorithmIdentifier, messageDigest.digest(keyBytes)).toASN1Primitive().getEncoded());
        this.signatureDigest = MessageDigest.getInstance("SHA-256").digest(signature.sign());
    }
}
