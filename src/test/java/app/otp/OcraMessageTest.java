/*
 * Encodes one OCRA message for a key whose counter is 5, checks its layout byte by byte, and
 * checks that encoding advances the stored counter.
 */
package app.otp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.OtpKeyParameters;
import com.talronor.security.tpromobile.operations.otp.data.OcraParameters;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The OCRA input: suite, zero byte, counter, the hex challenge in a 128-byte block, time step. */
public class OcraMessageTest {

    @Test
    public void challengeIsHexDecodedIntoItsBlockAndCounterAdvances() throws Exception {
        OtpKeyParameters parameters = new OtpKeyParameters();
        parameters.setCounter(5);
        OtpKeyData key = new OtpKeyData(parameters);
        OcraMessageBuilder builder = new OcraMessageBuilder(new OcraParameters(key));
        builder.challenge = "0aFf10";

        byte[] message = builder.encode(key);

        int suiteLength = "OCRA-1:HOTP-SHA256-8:C-QH64-T30S".getBytes(StandardCharsets.UTF_8).length;
        // The suite text is 32 bytes and takes bytes 0 to 31. The zero byte sits at 32, the
        // counter fills 33 to 40 and the block starts at 41, so with 128 block bytes and 8 time
        // bytes the message is 177 bytes long.
        int challengeAt = suiteLength + 1 + 8;
        assertEquals(challengeAt + 128 + 8, message.length);
        // The counter's last byte, just before the block, holds the 5 set above.
        assertEquals(5, message[challengeAt - 1]);
        byte[] block = Arrays.copyOfRange(message, challengeAt, challengeAt + 128);
        // The mixed-case hex "0aFf10" gives three bytes at the start of the block, and the other
        // 125 bytes stay zero.
        byte[] expected = new byte[128];
        expected[0] = 0x0a;
        expected[1] = (byte) 0xff;
        expected[2] = 0x10;
        assertArrayEquals(expected, block);
        assertEquals(6, parameters.getCounter());
    }
}
