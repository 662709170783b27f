/*
 * Computes an HOTP-style numeric code from an HMAC over a message supplied by an
 * OtpMessageEncoder. Calls go in the order prepare, setAuthorization, end. prepare picks the Mac
 * for the key's digest, setAuthorization keys it with the subclass's createSecretKey, and end MACs
 * the encoded message and reduces it to digits.
 */
package app.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.otp.data.OtpParameters;
import com.talronor.security.tpromobile.OperationContext;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import app.model.TextHolder;
import app.operation.Operation;

public abstract class OtpCalculation implements Operation.Step<TextHolder> {

	public OtpParameters otpParameters;

	public final OtpMessageEncoder keyProvider;
	public Mac mac;

	public OtpCalculation(final OtpMessageEncoder keyProvider) {
		this.keyProvider = keyProvider;
	}

	public abstract SecretKey createSecretKey() throws ErrorResult;

	@Override
	public void prepare() throws ErrorResult {
		try {
			// Tries the digest's algorithm name first and its hash name second. If neither is
			// known, the error is wrapped in ErrorUnknownError.
			mac = Mac.getInstance(otpParameters.keyData.getKeyParameters().getDigest().getAlgorithmName());
		} catch (NoSuchAlgorithmException e) {
			try {
				mac = Mac.getInstance(otpParameters.keyData.getKeyParameters().getDigest().getHashName());
			} catch (NoSuchAlgorithmException x) {
				throw new ErrorUnknownError(x);
			}
		}
	}

	@Override
	public void setAuthorization(final SecureData authMaterial, final OperationContext callback) throws ErrorResult {
		try {
			// authMaterial and callback are ignored; the key comes only from createSecretKey.
			mac.init(createSecretKey());
		} catch (InvalidKeyException e) {
			throw new ErrorUnknownError(e);
		}
	}

	@Override
	public TextHolder end() throws ErrorResult {
		byte[] message = keyProvider.encode(otpParameters.keyData);
		byte[] hash = mac.doFinal(message);

		// dynamic truncation of the HMAC result
		int offs = hash[hash.length - 1] & 0x0f;
		// The low four bits of the last byte give an offset from 0 to 15, so the hash must be at
		// least 19 bytes long. Masking the top bit keeps the value non-negative.
		int truncated =
				((hash[offs] & 0x7f) << 24)
						| ((hash[offs + 1] & 0xff) << 16)
						| ((hash[offs + 2] & 0xff) << 8)
						| (hash[offs + 3] & 0xff);

		// A nonzero digits value in the request overrides the key's digit count.
		int digits = otpParameters.digits != 0 ? otpParameters.digits : otpParameters.keyData.getKeyParameters().getDigits();

		// With 6 digits, 1234567890 becomes 567890. A result of 4321 is left-padded below to
		// 004321.
		int otp = truncated % (int) Math.pow(10, digits);
		String otpStr = Integer.toString(otp);

		StringBuilder otpBuilder = new StringBuilder(otpStr);
		while (otpBuilder.length() < (otpParameters.digits != 0 ? otpParameters.digits : otpParameters.keyData.getKeyParameters().getDigits())) {
			otpBuilder.insert(0, "0");
		}
		return new TextHolder(otpBuilder.toString());
	}

	@Override
	public void cancel() {

	}

	/** Whether the key is unlocked by the user (PIN or fingerprint); a plain key is not. */
	public boolean requiresUserAuth() {
		return false;
	}

	/** Whether the secret comes from a legacy (pre-migration) record. */
	public boolean isLegacy() {
		return false;
	}
}
