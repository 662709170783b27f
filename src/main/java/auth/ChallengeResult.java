package auth;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks the waiting operation to show a biometric prompt: the host the prompt attaches to, what
 * it says, and the callback that hears how the authentication ended.
 */
public final class ChallengeResult extends AuthMessage {

    public final FragmentActivity activity;
    public final Fragment fragment;
    public final BiometricPrompt.PromptInfo promptInfo;
    public final Object callback;

    public ChallengeResult(FragmentActivity activity, BiometricPrompt.PromptInfo promptInfo, Object callback) {
        this.activity = activity;
        this.fragment = null;
        this.promptInfo = promptInfo;
        this.callback = callback;
    }

    /** The prompt attached to a fragment instead of an activity. */
    public ChallengeResult(Fragment fragment, BiometricPrompt.PromptInfo promptInfo, Object callback) {
        this.activity = null;
        this.fragment = fragment;
        this.promptInfo = promptInfo;
        this.callback = callback;
    }
}
