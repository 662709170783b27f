/*
 * Static helpers for AES in GCM mode with no padding, P-256 (secp256r1) elliptic-curve key pairs,
 * ECDH key agreement and parsing of Base64 X.509 public keys. The methods keep no state apart from
 * defaultIv, so they can be called in any order. The inputs of ecdhSharedSecret fit the outputs of
 * the others: a private key from generateEcKeyPair and a peer key from parsePublicKey.
 */
package app.crypto;

import com.talronor.security.tpromobile.crypto.CryptographyException;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;

import app.codec.Base64Util;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
  // IV used when the caller passes none
  public static final byte[] defaultIv = Base64Util.decode("OYx20EO/InVyNy0/6jl5kw==");

  /**
   * Decrypts with the given key and IV, using defaultIv when iv is null, so the same key and IV
   * given to aesGcmEncrypt must be passed back; doFinal throws a GeneralSecurityException when the
   * ciphertext or its tag doesn't match.
   */
  public static byte[] aesGcmDecrypt(byte [] data, byte[] encryptionKey, byte[] iv) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    SecretKeySpec key = new SecretKeySpec(encryptionKey, "AES");
    IvParameterSpec params = new IvParameterSpec(iv != null ? iv : defaultIv);
    cipher.init(Cipher.DECRYPT_MODE, key, params);
    return cipher.doFinal(data);
  }

  /**
   * Encrypt-mode mirror of aesGcmDecrypt; the key must be 16, 24 or 32 bytes or init throws.
   */
  public static byte[] aesGcmEncrypt(byte [] data, byte[] encryptionKey, byte[] iv) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    SecretKeySpec key = new SecretKeySpec(encryptionKey, "AES");
    IvParameterSpec params = new IvParameterSpec(iv != null ? iv : defaultIv);
    cipher.init(Cipher.ENCRYPT_MODE, key, params);
    return cipher.doFinal(data);
  }

  /**
   * Checked provider failures become ErrorKeyPairGenerationFailed, and the original cause is not
   * kept.
   */
  public static KeyPair generateEcKeyPair() throws ErrorKeyPairGenerationFailed {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
         generator.initialize(new ECGenParameterSpec("secp256r1"));

      return generator.generateKeyPair();
    } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
      throw new ErrorKeyPairGenerationFailed();
    }
  }

  /**
   * Every failure, including runtime ones such as a key of the wrong type, is wrapped in
   * CryptographyException; the result is the raw ECDH output, 32 bytes for P-256 keys.
   */
  public static byte[] ecdhSharedSecret(PrivateKey privateKey, PublicKey peerPublicKey) {
    try {
      KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
      agreement.init(privateKey);
      agreement.doPhase(peerPublicKey, true);
      return agreement.generateSecret();
    } catch (GeneralSecurityException | RuntimeException e) {
      throw new CryptographyException("Cannot generate encryption secret using ECDH", e);
    }
  }

  public static PublicKey parsePublicKey(String encodedPublicKey) {
    return parsePublicKeyWithAlgorithm(encodedPublicKey, "EC");
  }

  /**
   * The string must decode to a DER X.509 public key; an unknown algorithm or bytes that don't fit
   * it become a CryptographyException, while errors raised by Base64Util.decode are not caught
   * here.
   */
  public static PublicKey parsePublicKeyWithAlgorithm(String encodedPublicKey, String algorithm) {
    byte[] publicKeyBytes = Base64Util.decode(encodedPublicKey);
    X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKeyBytes);
    try {
      return KeyFactory.getInstance(algorithm).generatePublic(ks);
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      throw new CryptographyException(" Cannot parse public key", e);
    }
  }
}
