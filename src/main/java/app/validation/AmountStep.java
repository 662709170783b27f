/*
 * Decides whether the user must confirm a transaction amount and, if so, builds a prompt LiveData
 * that is registered as a source of the shared result-bundle LiveData. Each AmountPrompt the
 * prompt emits updates amount and is passed on to the observer that writes the bundle.
 */
package app.validation;

import android.os.Bundle;

import androidx.lifecycle.MediatorLiveData;

import com.talronor.security.tpromobile.data.AmountPrompt;
import com.talronor.security.tpromobile.data.InputPrompt;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Model of validation step to ask user to enter transaction amount.
 */
public final class AmountStep {
    public final MediatorLiveData<Bundle> bundles;
    public BigDecimal amount;
    public Currency currency;

    public AmountStep(MediatorLiveData<Bundle> bundles) {
        this.bundles = bundles;
    }

    public final boolean needsInput() {
        // Amount and currency must both be present. If either is null, no prompt is needed and
        // needsMoreInput is never called.
        return (amount != null && currency != null && new AmountPrompt(amount, currency).needsMoreInput());
    }

    public final MediatorLiveData<InputPrompt> createAmountPrompt() {
        final MediatorLiveData<InputPrompt> amountPrompt = new MediatorLiveData<>();
        bundles.addSource(amountPrompt, prompt -> {
            final AmountPrompt lastPrompt = (AmountPrompt) prompt;
            if (lastPrompt != null) {
                amount = lastPrompt.getAmount();
            }
            // The amount (and its currency) go into the result bundle, as LiveDataObserver 9 writes them.
            new com.talronor.security.tpromobile.LiveDataObserver(9, this).onChanged(prompt);
        });
        // The source callback runs only while bundles has active observers, so this initial value
        // may reach it later.
        amountPrompt.setValue(new AmountPrompt(amount, currency));
        return amountPrompt;
    }
}
