/*
 * Drives IbanStep and AmountStep directly through LiveData, with no screen. A value with hidden
 * parts asks for input, and typed input is checked before the step takes it.
 */
package app.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.lifecycle.MediatorLiveData;

import com.talronor.security.tpromobile.data.IbanPrompt;
import com.talronor.security.tpromobile.data.InputPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Currency;

/** The transfer validation wizard's steps: which values ask for input, and what the input yields. */
@RunWith(RobolectricTestRunner.class)
public class ValidationStepsTest {

    @Test
    public void hiddenIbanDigitsAreAskedForAndCheckedWhenTyped() {
        MediatorLiveData<Bundle> bundles = new MediatorLiveData<>();
        // An always-on observer keeps bundles active, since a MediatorLiveData watches its sources
        // only while it is observed.
        bundles.observeForever(bundle -> { });
        IbanStep step = new IbanStep(bundles);
        step.iban = "GB82WEST123456987654**";
        assertTrue(step.needsInput());

        MediatorLiveData<InputPrompt> prompt = step.createIbanPrompt();
        IbanPrompt typed = new IbanPrompt(step.iban);
        // Two digits fill both hidden places, so no more input is needed. With 31 the IBAN still
        // fails validation, while with 32 it passes.
        typed.applyInput(new StringBuilder("31"));
        assertFalse(typed.needsMoreInput());
        assertFalse(typed.validate());

        typed.applyInput(new StringBuilder("32"));
        assertTrue(typed.validate());
        // Setting the prompt's value hands the typed IBAN to the step, which then holds the full
        // value.
        prompt.setValue(typed);
        assertEquals("GB82WEST12345698765432", step.iban);
    }

    @Test
    public void onlyAHiddenAmountNeedsInput() {
        AmountStep step = new AmountStep(new MediatorLiveData<>());
        step.currency = Currency.getInstance("EUR");
        // A zero amount counts as hidden and asks for input, while a real amount, or no amount at
        // all, does not.
        step.amount = BigDecimal.ZERO;
        assertTrue(step.needsInput());
        step.amount = new BigDecimal("12.50");
        assertFalse(step.needsInput());
        step.amount = null;
        assertFalse(step.needsInput());
    }
}
