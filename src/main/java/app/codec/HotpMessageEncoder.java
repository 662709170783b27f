package app.codec;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;

import java.nio.ByteBuffer;

import app.otp.OtpMessageEncoder;

/**
 * The HOTP message: the key's counter as eight big-endian bytes. The counter is moved on by one in
 * the key's parameters, so each code uses the next value.
 */
public final class HotpMessageEncoder implements OtpMessageEncoder {

    @Override
    public byte[] encode(OtpKeyData otpKey) {
        long counter = otpKey.getKeyParameters().getCounter();
        otpKey.getKeyParameters().setCounter(counter + 1);
        return ByteBuffer.allocate(8).putLong(counter).array();
    }
}
