/*
 * Holds an amount, its currency and an IBAN in final fields, sent to the validator screen and
 * rebuilt from its reply.
 */
package app.contracts;

import java.math.BigDecimal;
import java.util.Currency;

public final class ValidationRequest {
    public final BigDecimal amount;
    public final Currency currency;
    public final String iban;

    public ValidationRequest(final BigDecimal amount, final Currency currency, final String iban) {
        this.amount = amount;
        this.currency = currency;
        this.iban = iban;
    }
}
