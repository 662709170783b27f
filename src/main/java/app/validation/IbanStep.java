/*
 * Decides whether the user must enter the destination IBAN and builds a prompt LiveData wired as a
 * source of the shared result bundle. Each emitted IBAN is copied back into iban.
 */
package app.validation;

import android.os.Bundle;

import androidx.lifecycle.MediatorLiveData;

import com.talronor.security.tpromobile.data.IbanPrompt;
import com.talronor.security.tpromobile.data.InputPrompt;

/**
 * Model of validation step to ask user to enter transaction destination iban.
 */
public final class IbanStep {

    public final MediatorLiveData<Bundle> bundles;
    public String iban;

    public IbanStep(MediatorLiveData<Bundle> bundles) {
        this.bundles = bundles;
    }

    public final boolean needsInput() {
        // A null iban means there is nothing to validate, so no prompt is built.
        return (iban != null && new IbanPrompt(iban).needsMoreInput());
    }

    public final MediatorLiveData<InputPrompt> createIbanPrompt() {
        final MediatorLiveData<InputPrompt> ibanPrompt = new MediatorLiveData<>();
        bundles.addSource(ibanPrompt, prompt -> {
            final IbanPrompt lastPrompt = (IbanPrompt) prompt;
            if (lastPrompt != null) {
                iban = lastPrompt.getIban();
            }
            // The IBAN goes into the result bundle, as ObserverDispatcher 8 writes it.
            new com.talronor.security.tpromobile.ObserverDispatcher(8, this).onChanged(prompt);
        });
        // The prompt gets an initial value only when iban is set. The factory calls this only
        // after needsInput, which requires a non-null iban.
        if (iban != null) {
            ibanPrompt.setValue(new IbanPrompt(iban));
        }
        return ibanPrompt;
    }
}
