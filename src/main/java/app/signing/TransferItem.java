package app.signing;

import com.talronor.security.tpromobile.model.signdata.TransferData;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class TransferItem {
    public final TransferData transfer;
    public Locale locale = Locale.getDefault();

    public TransferItem(TransferData transferData) {
        transfer = transferData;
    }

    /**
     * Requires at least two characters, otherwise substring throws. For example "12345678" becomes
     * "12 3456 78" and "AB123456" becomes "AB12 3456". The step is 5 because each inserted space
     * lengthens the text.
     */
    public static String formatAccountNumber(String accountNumber) {
        StringBuilder account = new StringBuilder(accountNumber);
        // a numeric start is split after two characters, any other after four, then every four characters
        int chunkStart = StringUtils.isNumeric(accountNumber.substring(0, 2)) ? 2 : 4;
        while (chunkStart < account.length()) {
            account.insert(chunkStart, " ");
            chunkStart += 5;
        }

        return account.toString();
    }

    /**
     * The amount goes through double and is printed with two decimals, using this item's locale for
     * the decimal separator.
     */
    public final String formatAmount() {
        return String.format(locale, "%.2f", new Object[]{Double.valueOf(transfer.getAmount().doubleValue())});
    }
}
