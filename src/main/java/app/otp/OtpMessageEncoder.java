/*
 * Turns an OTP key's data into the byte message that the code is MACed over.
 */
package app.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

@FunctionalInterface
public interface OtpMessageEncoder {

	byte[] encode(final OtpKeyData otpKey) throws ErrorResult;
}
