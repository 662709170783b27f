/*
 * Stand-in for the TrueTime library's InvalidNtpServerResponseException (com.instacart.library.truetime,
 * not on Maven Central): thrown when an NTP reply fails a check.
 */
package ntp;

import java.io.IOException;
import java.util.Locale;

/** An NTP server's reply failed one of the checks on it. */
public class InvalidNtpServerResponseException extends IOException {
    public final String property;
    public final float actual;
    public final float expected;

    public InvalidNtpServerResponseException(String message) {
        super(message);
        this.property = "na";
        this.actual = 0f;
        this.expected = 0f;
    }

    public InvalidNtpServerResponseException(String format, String property, float actual, float expected) {
        super(String.format(Locale.getDefault(), format, property, actual, expected));
        this.property = property;
        this.actual = actual;
        this.expected = expected;
    }
}
