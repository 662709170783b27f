/*
 * Builds a ValidationViewModel from the launching intent. It creates one shared result bundle,
 * then asks the amount, IBAN and challenge steps, in that order, whether they need input, and
 * queues a prompt for each step that does. The queue order is the order in which the user sees the
 * prompts. Requests for other ViewModel classes go to the default AndroidViewModelFactory.
 */
package app.validation;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.data.InputPrompt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Objects;

public final class ValidationViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

    public Application application;
    public Intent intent;

    public ValidationViewModelFactory(Application application, Intent intent) {
        super(application);
        this.application = application;
        this.intent = intent;
    }

    @Override
    public final <T extends ViewModel> T create(Class<T> modelClass) {
        // This is true for ValidationViewModel itself or for any supertype requested, such as
        // ViewModel.class.
        if (modelClass.isAssignableFrom(ValidationViewModel.class)) {
            final MediatorLiveData<Bundle> bundles = new MediatorLiveData<>();
            // The bundle starts empty but not null, so step observers have something to write
            // into.
            bundles.setValue(new Bundle());
            final List<MediatorLiveData<InputPrompt>> steps = new ArrayList<>();

            final AmountStep amountStep = new AmountStep(bundles);
            // A missing extra gives null and the step is skipped. An extra of another type throws
            // ClassCastException.
            amountStep.amount = (BigDecimal) intent.getSerializableExtra("EXTRA_VALIDATE_AMOUNT");
            amountStep.currency = (Currency) intent.getSerializableExtra("EXTRA_VALIDATE_CURRENCY");
            if (amountStep.needsInput()) steps.add(amountStep.createAmountPrompt());

            final IbanStep ibanStep = new IbanStep(bundles);
            ibanStep.iban = intent.getStringExtra("EXTRA_VALIDATE_IBAN");
            if (ibanStep.needsInput()) steps.add(ibanStep.createIbanPrompt());

            final ChallengeStep challengeStep = new ChallengeStep(bundles);
            challengeStep.challenge = intent.getStringExtra("EXTRA_VALIDATE_CHALLENGE");
            if (challengeStep.hasChallenge()) steps.add(challengeStep.createChallengePrompt());

            // The mutable ArrayList lets the view model remove prompts from the front as it
            // advances.
            return Objects.requireNonNull(modelClass.cast(
                    new ValidationViewModel(application, steps, bundles)));
        }
        return super.create(modelClass);
    }
}
