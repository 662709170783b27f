package app.encoders;

import app.otp.OtpMessageEncoder;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

import java.nio.ByteBuffer;

/**
 * The TOTP message: the number of whole periods since the Unix epoch, as eight big-endian bytes.
 */
public final class TotpMessageEncoder implements OtpMessageEncoder {

    @Override
    public byte[] encode(OtpKeyData otpKey) {
        long periodMillis = otpKey.getKeyParameters().getPeriod() * 1000L;
        long timeStep = System.currentTimeMillis() / periodMillis;
        return ByteBuffer.allocate(8).putLong(timeStep).array();
    }
}
