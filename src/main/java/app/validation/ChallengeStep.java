package app.validation;

import android.os.Bundle;

import androidx.lifecycle.MediatorLiveData;

import com.talronor.security.tpromobile.data.ChallengePrompt;
import com.talronor.security.tpromobile.data.InputPrompt;

/**
 * Model of validation step to ask user to answer a challenge.
 */
public final class ChallengeStep {
    public final MediatorLiveData<Bundle> bundles;
    public String challenge;

    public ChallengeStep(MediatorLiveData<Bundle> bundles) {
        this.bundles = bundles;
    }

    /**
     * @return whether this validation is applicable in current validation/signing process.
     */
    public final boolean hasChallenge() {
        return challenge != null;
    }

    public final MediatorLiveData<InputPrompt> createChallengePrompt() {
        final MediatorLiveData<InputPrompt> challengePrompt = new MediatorLiveData<>();
        // Writes the solution into the shared Bundle in place under RESULT_SOLUTION. Nothing is
        // written if the prompt, the bundle or the solution is null.
        bundles.addSource(challengePrompt, prompt -> {
            final ChallengePrompt lastPrompt = (ChallengePrompt) prompt;
            final Bundle bundle = bundles.getValue();
            if (lastPrompt != null && bundle != null) {
                String solution = lastPrompt.getSolution();
                if (solution != null) {
                    bundle.putString(ChallengePrompt.RESULT_SOLUTION, solution);
                }
            }
            // The challenge goes into the result bundle, as ActionObserver 8 writes it.
            new com.talronor.security.tpromobile.ActionObserver(8, this).onChanged(prompt);
        });
        // The challenge may be null here; the factory calls this only when hasChallenge() is true.
        challengePrompt.setValue(new ChallengePrompt(challenge));
        return challengePrompt;
    }
}
