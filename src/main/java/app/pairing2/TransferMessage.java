/*
 * Parses a pipe-separated transfer message into its fields and turns the amount text, read as a
 * whole number of hundredths, into a BigDecimal. Any failure surfaces as UnknownFormatException,
 * including too few fields or amount text that is not numeric.
 */
package app.pairing2;

import android.text.TextUtils;

import com.talronor.security.tpromobilesdk.base.UnknownFormatException;

import java.math.BigDecimal;

public final class TransferMessage {
    public String version;
    public String recipient;
    public String amountText;
    public BigDecimal amountValue;
    public String reference;
    public String note;

    public TransferMessage(String transferMessage) throws UnknownFormatException {
        try {
            // split takes a regex, so the pipe is escaped. Fewer than six fields throw
            // ArrayIndexOutOfBoundsException, which is rewrapped below.
            final String[] data = transferMessage.split("\\|");
            final String formatVersion = data[0];
            version = data[1];
            recipient = data[2];
            amountText = data[3];
            reference = data[4];
            note = data[5];
            String documentName = data.length > 6? data[6] : null;
            String channel = data.length > 7? data[7] : null;
            String screenTemplate = data.length > 8? data[8] : null;
            validateAmount();
        } catch (Exception e) {
            throw new UnknownFormatException(e);
        }
    }

    public final void validateAmount() throws UnknownFormatException {
        // Text shorter than six characters is rejected before it is parsed.
        if (TextUtils.isEmpty(amountText) || amountText.length() < 6)
            throw new UnknownFormatException("Transfer amount should be at least 6 chars long: " + amountText);

        long amount = Long.parseLong(amountText);
        amountValue = new BigDecimal(amount);
        // Dividing by 100 always gives an exact result, e.g. "012345" parses to 12345 and becomes
        // 123.45.
        amountValue = amountValue.divide(new BigDecimal(100));
    }
}
