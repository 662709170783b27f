/*
 * Holds a transfer's amount as a BigDecimal that the user's typed text replaces. Null or zero
 * means the amount is still to be entered. Validation requires a positive value with no more
 * decimals than the currency allows.
 */
package com.talronor.security.tpromobile.data;

import android.content.Context;

import com.talronor.security.tpromobile.R;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Asks for the transfer amount. A transfer whose amount is hidden carries zero (shown as "* EUR"),
 * and the user types the amount in.
 */
public final class AmountPrompt extends InputPrompt {
    private BigDecimal amount;
    private final Currency currency;

    public AmountPrompt(BigDecimal amount, Currency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public Currency getCurrency() {
        return currency;
    }

    @Override
    public String getPrompt(Context context) {
        return context.getString(R.string.validation_prompt_amount, currency.getCurrencyCode());
    }

    @Override
    public String getOutput(Context context) {
        // Stays empty while the amount is null or zero, so a hidden amount starts as a blank
        // field.
        return needsMoreInput() ? "" : amount.toPlainString();
    }

    @Override
    public void applyInput(StringBuilder input) {
        try {
            // A comma is read as the decimal point, so "12,50" becomes 12.50. Text that does not
            // parse sets zero, which counts as not yet entered.
            amount = new BigDecimal(input.toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
    }

    @Override
    public boolean needsMoreInput() {
        // equals also compares scale, so 0.00 is not ZERO and counts as entered; validate then
        // rejects it by its sign.
        return amount == null || amount.equals(BigDecimal.ZERO);
    }

    @Override
    public boolean validate() {
        // For EUR, with 2 default digits, 12.50 has scale 2 and passes, while 12.505 has scale 3
        // and fails. A currency that reports -1 digits is raised to 0 by max.
        return amount != null && amount.signum() > 0
                && amount.scale() <= Math.max(currency.getDefaultFractionDigits(), 0);
    }
}
