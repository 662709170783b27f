/*
 * Builds the message that an OCRA code is computed over, and accepts only the suite
 * OCRA-1:HOTP-SHA256-8:C-QH64-T30S. Each encode uses one counter value and writes the suite, a
 * zero byte, the counter, a 128-byte challenge field and a 30-second time step.
 */
package app.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import app.codec.ByteUtil;
import conversion.LongBytesConverter;

public final class OcraMessageBuilder implements OtpMessageEncoder {

	public final OcraParameters ocraParameters;
	/**
	 * Set by the caller before encode; ByteUtil decodes it into raw bytes.
	 */
	public String challenge = null;

	public OcraMessageBuilder(final OcraParameters ocraParameters) {
		this.ocraParameters = ocraParameters;
		if (!"OCRA-1:HOTP-SHA256-8:C-QH64-T30S".equalsIgnoreCase(ocraParameters.suite)) {
			throw new IllegalArgumentException("Unsupported ocra suite: " + ocraParameters.suite);
		}
	}

	@Override
	public final byte[] encode(final OtpKeyData otpKey) throws ErrorResult {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		OtpKeyParameters otpKeyParameters = otpKey.getKeyParameters();
		long counter = otpKeyParameters.getCounter();
		// The stored counter advances before the message is written, while the old value goes into
		// the message. For example, counter 5 is used and 6 is kept for the next call.
		otpKeyParameters.setCounter(counter + 1);

		try {
			message.write(ocraParameters.suite.getBytes(StandardCharsets.UTF_8));
			message.write(new byte[1]); //1 zero byte for non sessions cipher suites
			message.write(LongBytesConverter.toBytes(counter));

			// adding challenge
			byte[] challengeValue = new byte[128];
			byte[] challengeBytes = ByteUtil.decode(challenge);
			// Shorter challenges are zero-filled on the right. More than 128 decoded bytes make
			// arraycopy throw.
			System.arraycopy(challengeBytes, 0, challengeValue, 0, challengeBytes.length);
			message.write(challengeValue);

			//T- time based on 30s window
			long time = (new Date().getTime() + 0)/30000;
			// Milliseconds divided by 30000 give the step number, so 95,000 ms is step 3.
			message.write(LongBytesConverter.toBytes(time));
		} catch (IOException e) {
			throw new ErrorUnknownError(e);
		}
		return message.toByteArray();
	}
}
