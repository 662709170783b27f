package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;

import java.math.BigDecimal;
import java.util.Currency;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.contracts.ValidationRequest;
import app.contracts.ValidatorContract;

/** The transfer validation wizard, started with the intent ValidatorContract makes from a transfer's masked values. */
@RunWith(RobolectricTestRunner.class)
public class ValidationWizardTest {
    /** A valid Polish IBAN; the transfer shows four of its digits hidden. */
    static final String IBAN = "PL61109010140000071219812874";
    static final String MASKED_IBAN = "PL61109010140000071219****74";

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    static ValidatorActivity start(ValidationRequest request) {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Intent intent = new ValidatorContract().createIntent(host, request);
        return Robolectric.buildActivity(ValidatorActivity.class, intent).setup().get();
    }

    /** Types digits on the wizard's secure keypad, then presses its accept button. */
    static void typeAndAccept(ValidatorActivity wizard, String digits) {
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        for (char c : digits.toCharArray()) {
            wizard.findViewById(keys[c - '0']).performClick();
        }
        wizard.findViewById(R.id.buttonAccept).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String hint(ValidatorActivity wizard) {
        return String.valueOf(((TextInputLayout) wizard.findViewById(R.id.editTextKeyboardInputTil)).getHint());
    }

    static String field(ValidatorActivity wizard) {
        return ((TextView) wizard.findViewById(R.id.editTextKeyboardInput)).getText().toString();
    }

    @Test
    public void walksAmountThenIbanAndHandsBackTheValuesEntered() {
        ValidatorActivity wizard = start(new ValidationRequest(BigDecimal.ZERO, Currency.getInstance("PLN"), MASKED_IBAN));
        assertEquals("Enter the transfer amount (PLN)", hint(wizard));

        typeAndAccept(wizard, "1250");
        assertEquals("Enter the hidden digits of the account number", hint(wizard));
        assertEquals(MASKED_IBAN, field(wizard));

        typeAndAccept(wizard, "8128");
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(wizard).getResultCode());
        ValidationRequest back = new ValidatorContract().parseResult(Shadows.shadowOf(wizard).getResultIntent(), Activity.RESULT_OK);
        assertEquals(new BigDecimal("1250"), back.amount);
        assertEquals(Currency.getInstance("PLN"), back.currency);
        assertEquals(IBAN, back.iban);
    }

    @Test
    public void anEmptyAmountOrAWrongIbanCheckDigitIsNotAccepted() {
        ValidatorActivity wizard = start(new ValidationRequest(BigDecimal.ZERO, Currency.getInstance("PLN"), MASKED_IBAN));
        typeAndAccept(wizard, "");
        assertEquals("Enter the transfer amount (PLN)", hint(wizard));

        typeAndAccept(wizard, "7");
        typeAndAccept(wizard, "8127");
        assertEquals("Enter the hidden digits of the account number", hint(wizard));
        assertEquals("PL61109010140000071219812774", field(wizard));
        assertFalse(wizard.isFinishing());
        assertNull(Shadows.shadowOf(wizard).getResultIntent());
    }
}
