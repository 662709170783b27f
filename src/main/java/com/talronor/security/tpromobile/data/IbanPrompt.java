package com.talronor.security.tpromobile.data;

import android.content.Context;

import com.talronor.security.tpromobile.R;

import java.math.BigInteger;

/**
 * Asks for the hidden digits of the destination account number. Hidden characters come as '*';
 * the digits the user types fill them in from the left.
 */
public final class IbanPrompt extends InputPrompt {
    private static final char HIDDEN = '*';
    private final String maskedIban;
    private String iban;

    public IbanPrompt(String iban) {
        this.maskedIban = iban;
        this.iban = iban;
    }

    public String getIban() {
        return iban;
    }

    /** The account number as entered, without the grouping spaces. */
    public String getPlainText() {
        return iban.replace(" ", "");
    }

    @Override
    public String getPrompt(Context context) {
        return context.getString(R.string.validation_prompt_iban);
    }

    @Override
    public String getOutput(Context context) {
        return iban;
    }

    @Override
    public void applyInput(StringBuilder input) {
        StringBuilder filled = new StringBuilder(maskedIban);
        int next = 0;
        String digits = input.toString().replace(" ", "");
        for (int i = 0; i < filled.length() && next < digits.length(); i++) {
            if (filled.charAt(i) == HIDDEN) {
                filled.setCharAt(i, digits.charAt(next++));
            }
        }
        iban = filled.toString();
    }

    @Override
    public boolean needsMoreInput() {
        return iban.indexOf(HIDDEN) >= 0;
    }

    /** A complete IBAN passes the ISO 13616 check (mod 97 == 1); other account numbers must be all digits. */
    @Override
    public boolean validate() {
        String plain = getPlainText().toUpperCase();
        if (needsMoreInput() || plain.isEmpty()) {
            return false;
        }
        if (plain.length() > 4 && Character.isLetter(plain.charAt(0)) && Character.isLetter(plain.charAt(1))) {
            StringBuilder numeric = new StringBuilder();
            String rearranged = plain.substring(4) + plain.substring(0, 4);
            for (char c : rearranged.toCharArray()) {
                if (Character.isDigit(c)) {
                    numeric.append(c);
                } else if (c >= 'A' && c <= 'Z') {
                    numeric.append(c - 'A' + 10);
                } else {
                    return false;
                }
            }
            return new BigInteger(numeric.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
        }
        return plain.chars().allMatch(Character::isDigit);
    }
}
