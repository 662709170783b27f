/*
 * Generates an OTP secret and stores it in the Android Keystore under a fresh random alias, after
 * prepare() has checked through BiometricAuthenticator that biometry is available. end() takes the
 * caller's seed or random bytes and saves them as a SecretKeyEntry, with protection built from the
 * digest's hash name. It then reloads the entry in checkSecurityLevel to confirm the requested
 * level. On success it fills an empty label with the alias and returns OtpKeyData carrying the
 * secret, with the alias as serial. No password is involved: setAuthorization and cancel do
 * nothing, and isPasswordBased() is false.
 */
package app.keygen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyInfo;

import app.auth.BiometricAuthenticator;
import app.security.keystore.KeyStoreHelper;
import keyoperation.KeyGenStrategy;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.model.enums.SecurityLevel;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddPrivateKeyToKeystore;
import com.talronor.security.tpromobilesdk.base.ErrorCannotGenerateKey;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requires API 23, the level at which android.security.keystore classes such as KeyInfo exist.
 */
@TargetApi(23)
public final class GenOtpBiometricStrategy extends KeyGenStrategy
{
	public final Context          m_context;
	public final OtpKeyParameters m_parameters;
	
	public GenOtpBiometricStrategy(Context context, OtpKeyParameters parameters)
	{
		m_context    = context;
		m_parameters = parameters;
	}
	
	@Override public void prepare() throws ErrorResult
	{
		new BiometricAuthenticator(m_context).checkBiometryAvailable();
	}
	
	@Override public void cancel()
	{
	}
	
	@Override
	public void setAuthorization(SecureData password, OperationContext context) throws ErrorResult
	{
	}
	
	/**
	 * @return OtpKeyData
	 */
	@Override
	public Object end() throws ErrorResult
	{
		SecureData secret;
		// An absent or zero-length seed means a new secret of getKeyLength() random bytes.
		// Otherwise the supplied seed object itself is stored and returned, so the parameters and
		// the result share the same SecureData.
		if (m_parameters.seed == null || m_parameters.seed.getLength() == 0)
		{
			byte[] bytes = new byte[m_parameters.getKeyLength()];
			new SecureRandom().nextBytes(bytes);
			secret = SecureData.copyOf(bytes);
		}
		else
			secret = m_parameters.seed;
		
		// The random UUID string serves as keystore alias, serial and default label, so every call
		// creates a distinct entry.
		String alias = UUID.randomUUID().toString();
		try
		{
			KeyStore ks = KeyStoreHelper.loadKeyStore();
			
			// Register secret in Android Keystore.
			SecretKey key = new SecretKeySpec(secret.getData(), m_parameters.getDigest().getAlgorithmName());
			KeyStore.Entry entry = new KeyStore.SecretKeyEntry(key);
			ks.setEntry(alias, entry, KeyStoreHelper.buildKeyProtection(m_parameters.getDigest().getHashName()));
			
			// Runs inside the try, so a security-level mismatch is also reported as
			// ErrorCannotAddPrivateKeyToKeystore, with the original exception as its cause.
			checkSecurityLevel(alias);
		}
		catch (Exception ex)
		{
			ex.getLocalizedMessage();
			throw new ErrorCannotAddPrivateKeyToKeystore("GenOtpBiometricStrategy", ex);
		}
		// The label is filled only when it is null or empty, and the parameters are changed in
		// place before OtpKeyData is built from them.
		if (m_parameters.getLabel() == null || m_parameters.getLabel().length() == 0)
			m_parameters.setLabel(alias);
		
		OtpKeyData d = new OtpKeyData(m_parameters);
		OtpKeyData.setSecretKey(d, secret);
		d.setSerial(alias);
		return d;
	}
	
	@Override public boolean isPasswordBased()
	{
		return false;
	}
	
	/**
	 * Reopens the keystore and checks the stored entry against getSecurityLevel(). SOFTWARE passes
	 * with no check, TEE requires KeyInfo.isInsideSecureHardware(), and any other level throws
	 * ErrorCannotGenerateKey.
	 */
	public void checkSecurityLevel(String alias)
		throws GeneralSecurityException, ErrorCannotGenerateKey, IOException
	{
		SecurityLevel requiredSecurityLevel = m_parameters.getSecurityLevel();
		KeyStore      keyStore              = KeyStoreHelper.loadKeyStore();
		if (!requiredSecurityLevel.equals(SecurityLevel.SOFTWARE))
		{
			if (requiredSecurityLevel.equals(SecurityLevel.TEE))
			{
				// Keystore keys expose KeyInfo only through a SecretKeyFactory of the same
				// provider and the key's own algorithm, so the entry is read back for that.
				SecretKey     teeKey = ((KeyStore.SecretKeyEntry)keyStore.getEntry(alias, null)).getSecretKey();
				SecretKeyFactory factory = SecretKeyFactory.getInstance(teeKey.getAlgorithm(), keyStore.getProvider());
				KeyInfo          keyInfo = (KeyInfo)factory.getKeySpec(teeKey, KeyInfo.class);
				if (!keyInfo.isInsideSecureHardware())
					throw new ErrorCannotGenerateKey(" Cannot generate secret key inside: " +
							SecurityLevel.TEE.name());
			}
			else if (Build.VERSION.SDK_INT >= 28 && requiredSecurityLevel.equals(SecurityLevel.TPM))
			{
				// TPM is rejected with this message on API 28 and above; below 28 it falls through
				// to the unknown-level branch instead.
				throw new ErrorCannotGenerateKey("GenOtpBiometricStrategy" + " does not implements security level: " +
						requiredSecurityLevel.name());
			}
			else
				throw new ErrorCannotGenerateKey("Cannot generate key because unknown security level");
		}
	}
}
