/*
 * Generates an OTP secret and keeps it encrypted in app preferences rather than in the keystore,
 * under a key that PasswordKeyBinder produces from a password. setAuthorization() must run before
 * end(): it rejects an empty password and keeps it for end(). end() passes the password and the
 * security level to the binder, then encrypts the seed or a random secret under the binder's
 * signatureDigest, with its salt as IV. The ciphertext goes to PrefsSecretStore under a new UUID
 * alias, which also becomes the serial and, if the label is empty, the label.
 */
package app.keygen;

import android.content.Context;

import app.auth.PasswordKeyBinder;
import keyoperation.KeyGenStrategy;
import app.token.storage.PrefsSecretStore;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;
import com.talronor.security.tpromobilesdk.base.ErrorEmptyAuthorizationData;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class GenOtpPasswordStrategy extends KeyGenStrategy
{
	public final Context          context;
	public final OtpKeyParameters parameters;
	
	/**
	 * Holds the password between setAuthorization() and end(); it stays null if setAuthorization()
	 * was never called.
	 */
	public SecureData authorization;
	
	public GenOtpPasswordStrategy(Context context, OtpKeyParameters parameters)
	{
		this.context    = context;
		this.parameters = parameters;
	}
	
	@Override public void prepare() throws ErrorResult
	{
	}
	
	@Override public void cancel()
	{
	}
	
	@Override
	public void setAuthorization(SecureData password, OperationContext context) throws ErrorResult
	{
		// A null or zero-length password fails fast with ErrorEmptyAuthorizationData, before
		// anything is generated.
		if (password == null || password.getData().length == 0)
			throw new ErrorEmptyAuthorizationData();
		
		this.authorization = password;
	}
	
	/**
	 * @return OtpKeyData
	 */
	@Override
	public Object end() throws ErrorResult
	{
		SecureData secret;
		if (parameters.seed == null || parameters.seed.getLength() == 0)
		{
			byte[] bytes = new byte[parameters.getKeyLength()];
			new SecureRandom().nextBytes(bytes);
			secret = SecureData.copyOf(bytes);
		}
		else
			secret = parameters.seed;
		
		String alias = UUID.randomUUID().toString();
		try
		{
			PasswordKeyBinder fpb       = new PasswordKeyBinder();
			fpb.generateKey(authorization, parameters.getSecurityLevel());
			// The binder's salt doubles as the AES IV; encryptData uses only its first 16 bytes,
			// and the whole array is saved next to the ciphertext.
			byte[]            iv        = fpb.salt;
			byte[]            encrypted = encryptData(secret, fpb.signatureDigest, iv);
			// The real secret length is stored because encryptData pads the plaintext to whole
			// blocks, so the ciphertext is longer than the secret.
			new PrefsSecretStore(context).putEntry(alias, iv, encrypted, secret.getData().length);
		}
		catch (Exception ex)
		{
			ex.getLocalizedMessage();
			throw new ErrorCannotGenerateKey("GenOtpPasswordStrategy", ex);
		}
		if (parameters.getLabel() == null || parameters.getLabel().length() == 0)
			parameters.setLabel(alias);
		
		OtpKeyData d = new OtpKeyData(parameters);
		OtpKeyData.setSecretKey(d, secret);
		d.setSerial(alias);
		return d;
	}
	
	@Override public boolean isPasswordBased()
	{
		return true;
	}
	
	/**
	 * Uses AES in OFB mode. keyBytes must be a valid AES key length (16, 24 or 32 bytes) and
	 * saltBytes at least 16 bytes; otherwise the IV or key setup throws.
	 */
	public static byte[] encryptData(SecureData data, byte[] keyBytes, byte[] saltBytes)
		throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
		InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException
	{
		final String AES = "AES";
		
		Cipher cipher = Cipher.getInstance("AES/OFB/NoPadding");
		SecretKey key = new SecretKeySpec(keyBytes, AES);
		IvParameterSpec ivspec = new IvParameterSpec(saltBytes, 0, 16);
		cipher.init(Cipher.ENCRYPT_MODE, key, ivspec);
		
		// Pad with random bytes up to the next full block.
		int bs = cipher.getBlockSize();
		// Always adds at least one byte. With a 16-byte block, a 20-byte secret gives 32 bytes and
		// a 32-byte secret gives 48. The bytes after the secret stay random.
		byte[] plaintext = new byte[(data.getData().length / bs + 1) * bs];
		new SecureRandom().nextBytes(plaintext);
		System.arraycopy(data.getData(), 0, plaintext, 0, data.getData().length);
		
		byte[] ciphertext = cipher.doFinal(plaintext);
		// Overwrites the padded plaintext copy with random bytes so the secret does not linger in
		// it after encryption.
		new SecureRandom().nextBytes(plaintext);
		return ciphertext;
	}
}
