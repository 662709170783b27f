/*
 * Exercises ValidatorActivity, which asks on its own keypad for a transfer's hidden amount and
 * then the hidden IBAN digits. It moves to the second step only on an accepted entry and finishes
 * with a result once both entries are valid. Tests build the wizard either straight from a
 * ValidationRequest or through AuthActivity's authorize button, then feed its result back with
 * receiveResult. In one case a SignRequestFixture sees the completed transfer authorized. The
 * helpers drive the keypad by button ids and read the current step from the input layout's hint.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;
import com.talronor.security.tpromobile.model.SignRequest;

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

import app.contracts.AuthContract;
import app.contracts.ValidationRequest;
import app.signing.SignViewModel;
import app.signing.TransferAuthFragment;
import app.contracts.ValidatorContract;

/** The transfer validation wizard, started with the intent ValidatorContract makes from a transfer's masked values. */
@RunWith(RobolectricTestRunner.class)
public class ValidationWizardTest {
    /** A valid Polish IBAN; the transfer shows four of its digits hidden. */
    static final String IBAN = "PL61109010140000071219812874";
    /**
     * Filling the four asterisks with 8128 gives IBAN again; 8127 gives
     * PL61109010140000071219812774, which the wizard refuses.
     */
    static final String MASKED_IBAN = "PL61109010140000071219****74";

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * The bare ComponentActivity exists only as the context that ValidatorContract.createIntent
     * needs; the wizard is then built from that intent and taken through setup.
     */
    static ValidatorActivity start(ValidationRequest request) {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Intent intent = new ValidatorContract().createIntent(host, request);
        return Robolectric.buildActivity(ValidatorActivity.class, intent).setup().get();
    }

    /** Types digits on the wizard's secure keypad, then presses its accept button. */
    static void typeAndAccept(ValidatorActivity wizard, String digits) {
        // Index i holds the button for digit i, so c - '0' picks the key; a non-digit character
        // falls outside the array and throws, and an empty string presses accept alone.
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        for (char c : digits.toCharArray()) {
            wizard.findViewById(keys[c - '0']).performClick();
        }
        wizard.findViewById(R.id.buttonAccept).performClick();
        // Lets posted work from the accept click, such as the step change, run before the caller
        // reads the screen.
        ShadowLooper.idleMainLooper();
    }

    static String hint(ValidatorActivity wizard) {
        return String.valueOf(((TextInputLayout) wizard.findViewById(R.id.editTextKeyboardInputTil)).getHint());
    }

    static String field(ValidatorActivity wizard) {
        return ((TextView) wizard.findViewById(R.id.editTextKeyboardInput)).getText().toString();
    }

    /**
     * A masked transfer opened as TokenActivity's offline scan opens it (AuthContract, a full SignRequest):
     * its authorize button starts the wizard, the values typed there come back into the transfer.
     */
    @Test
    public void theTransferScreenStartsTheWizardAndGetsTheValuesEntered() throws Exception {
        TokenListTest.saveTokens();
        // Nine fields: the fifth is the masked IBAN and the sixth is the amount "0", which the
        // transfer screen shows as an asterisk.
        String data = "[\"T-1\",\"Alice\",\"Main St 1\",\"Rent\",\"" + MASKED_IBAN + "\",\"0\",\"PLN\",\"1700000000000\",\"\"]";
        SignRequest request = new SignRequest("S-1", "application/x-money-transfer-with-masked-data", "Rent", data, null);
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // WEB-1 is the web token that saveTokens stored, and it is the serial the draft is tied
        // to.
        Intent intent = new AuthContract().createIntent(host, new SignViewModel.DraftWithSerial(request, "WEB-1"));
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        TransferAuthFragment transfer = (TransferAuthFragment) auth.authHandler;
        assertEquals("* PLN", transfer.binding.amountTextView.getText().toString());

        Intent started = afterAuthorize(auth);
        assertEquals(ValidatorActivity.class.getName(), started.getComponent().getClassName());
        ValidatorActivity wizard = Robolectric.buildActivity(ValidatorActivity.class, started).setup().get();
        assertEquals("Enter the transfer amount (PLN)", hint(wizard));
        // 1250 fills the amount step and moves the wizard to the IBAN step, whose field starts out
        // with the masked value.
        typeAndAccept(wizard, "1250");
        assertEquals("Enter the hidden digits of the account number", hint(wizard));
        assertEquals(MASKED_IBAN, field(wizard));
        typeAndAccept(wizard, "8128");
        assertTrue(wizard.isFinishing());

        // Hands the wizard's result code and data back to AuthActivity as if the started activity
        // had returned.
        Shadows.shadowOf(auth).receiveResult(started, Shadows.shadowOf(wizard).getResultCode(), Shadows.shadowOf(wizard).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("1250 PLN", transfer.binding.amountTextView.getText().toString());
        String signed = auth.signViewModel.signRequestLiveData.getValue().getDataForSigning();
        // The data for signing now carries the full IBAN and the typed amount.
        assertTrue(signed, signed.contains(IBAN) && signed.contains("1250"));
        // The wizard ran instead of a signing: the buttons work again and no progress is shown.
        assertTrue(auth.findViewById(R.id.fabAuthorize).isEnabled());
        assertEquals(android.view.View.GONE, ((android.view.View) auth.binding.resultLayout.contentLayout).getVisibility());
    }

    /** The authorize button acts after a 500 ms delay on RxJava's clock: the wizard it then starts (earlier starts passed over). */
    static Intent afterAuthorize(AuthActivity auth) throws InterruptedException {
        auth.findViewById(R.id.fabAuthorize).performClick();
        Intent started = null;
        // Polls up to 50 times at 100 ms, about five seconds of real time, because the delay runs
        // on RxJava's clock and not on the paused looper. Each poll takes one started intent,
        // passing over any that is not the wizard. If none is found, the last intent polled,
        // possibly null, is returned.
        for (int i = 0; i < 50 && (started == null || !started.getComponent().getClassName().equals(ValidatorActivity.class.getName())); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(auth).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void maskedTransferCompletedInTheWizardIsAuthorizedAtTheStandIn() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            // The trailing query gives the fixture the hidden amount and the full IBAN, the same
            // values typed into the wizard below.
            String rent = fixture.createSignRequest(AuthActivity.MIME_MASKED_TRANSFER, "Rent",
                    "[\"T-1\",\"Alice\",\"Main St 1\",\"Rent\",\"" + MASKED_IBAN + "\",\"0\",\"PLN\",\"1700000000000\",\"\"]",
                    600_000, "&hiddenAmount=1250&hiddenIban=" + IBAN);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Rent");
            AuthActivity auth = SignScreenTest.openFirstRequest(screen);
            Intent started = afterAuthorize(auth);
            assertEquals(ValidatorActivity.class.getName(), started.getComponent().getClassName());
            ValidatorActivity wizard = Robolectric.buildActivity(ValidatorActivity.class, started).setup().get();
            typeAndAccept(wizard, "1250");
            typeAndAccept(wizard, "8128");
            Shadows.shadowOf(auth).receiveResult(started, Shadows.shadowOf(wizard).getResultCode(), Shadows.shadowOf(wizard).getResultIntent());
            ShadowLooper.idleMainLooper();

            // A second press of authorize, with the values now filled, goes on to signing and asks
            // for the PIN.
            auth.findViewById(R.id.fabAuthorize).performClick();
            AuthorizationListTest.enterPin(auth);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to accept the filled transfer's signature");
        }
    }

    @Test
    public void anEmptyAmountOrAWrongIbanCheckDigitIsNotAccepted() {
        ValidatorActivity wizard = start(new ValidationRequest(BigDecimal.ZERO, Currency.getInstance("PLN"), MASKED_IBAN));
        // Accept with no digits is refused, so the hint still asks for the amount.
        typeAndAccept(wizard, "");
        assertEquals("Enter the transfer amount (PLN)", hint(wizard));

        typeAndAccept(wizard, "7");
        // 7 is accepted as the amount, then 8127 leaves the IBAN's check digits wrong. The wizard
        // stays on the IBAN step with the filled value shown, sets no result and keeps running.
        typeAndAccept(wizard, "8127");
        assertEquals("Enter the hidden digits of the account number", hint(wizard));
        assertEquals("PL61109010140000071219812774", field(wizard));
        assertFalse(wizard.isFinishing());
        assertNull(Shadows.shadowOf(wizard).getResultIntent());
    }
}
