package com.talronor.security.tpromobile.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextSwitcher;

import androidx.core.app.ActivityOptionsCompat;

import com.talronor.security.tpromobile.R;

import databinding.RegistrationProgressBinding;

/**
 * The pairing screens' base: their voice assistant and the text it reads for each step, the
 * progress panel, the step's message and its buttons.
 */
public abstract class RegistrationActivity extends TProMobileActivity implements LaunchOptionsProvider {

    /** The registration's step, which picks the text the voice assistant reads. */
    public enum VoiceAssistantMode {
        IN_PROGRESS,
        CONFIRM,
        DONE
    }

    /** The views of layout activity_registration. */
    public static final class Bindings {
        public final RegistrationProgressBinding progressLayout;
        public final TextSwitcher textSwitcher;
        public final Button actionButton;
        public final Button skipButton;

        public Bindings(RegistrationActivity activity) {
            progressLayout = new RegistrationProgressBinding(activity.findViewById(R.id.domainText), activity.findViewById(R.id.progressBar));
            textSwitcher = activity.findViewById(R.id.textSwitcher);
            actionButton = activity.findViewById(R.id.actionButton);
            skipButton = activity.findViewById(R.id.skipButton);
        }
    }

    public VoiceAssistantMode voiceAssistantMode = VoiceAssistantMode.IN_PROGRESS;
    public Bindings bindings;
    /** What the action button does after an error, and on a confirmation or success; set by the screen. */
    public View.OnClickListener restartListener;
    public View.OnClickListener proceedListener;
    /** Set once the registration has started (showProgress); only then is leaving an abort. */
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        voiceAssistantClickListener = new RegistrationClickListener(this, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        bindings = new Bindings(this);
        bindings.textSwitcher.setFactory(new SwitcherTextFactory(this, 0));
        bindings.skipButton.setOnClickListener(new RegistrationClickListener(this, 1));
    }

    /** The text of the current step. */
    public String getVoiceAssistantText() {
        switch (voiceAssistantMode) {
            case CONFIRM:
                return getString(R.string.message_registration_confirm);
            case DONE:
                return getString(R.string.message_registration_success);
            default:
                return getString(R.string.message_registration_inprogress);
        }
    }

    @Override
    public ActivityOptionsCompat getLaunchOptions() {
        return ActivityOptionsCompat.makeSceneTransitionAnimation(this);
    }

    /** Shows the running step: its title, and a detail line under it when not empty. */
    public void showProgress(String title, String detail) {
        started = true;
        bindings.textSwitcher.setText(detail.isEmpty() ? title : title + "\n" + detail);
        bindings.actionButton.setVisibility(View.GONE);
        bindings.skipButton.setVisibility(View.GONE);
    }

    /** Shows a message in place of the step's text; the progress bar stops. */
    public void showMessage(int messageId) {
        bindings.progressLayout.progressBar.setVisibility(View.INVISIBLE);
        bindings.textSwitcher.setText(getString(messageId));
        voiceAssistant.setMessage(getString(messageId), false);
    }

    /** Shows the error; its button goes back to the start of the app. */
    public void showErrorMessage(int messageId) {
        showMessage(messageId);
        bindings.actionButton.setOnClickListener(restartListener);
        bindings.actionButton.setVisibility(View.VISIBLE);
    }

    /** The token waits for activation on the server: shows what to confirm there, or skip. */
    public void showConfirmation(String details) {
        bindings.progressLayout.progressBar.setVisibility(View.INVISIBLE);
        bindings.textSwitcher.setText(getString(R.string.message_registration_confirm) + "\n" + details);
        bindings.actionButton.setOnClickListener(proceedListener);
        bindings.actionButton.setVisibility(View.VISIBLE);
        bindings.skipButton.setVisibility(View.VISIBLE);
    }

    /** The token is paired; its button closes the screen. */
    public void showSuccess() {
        bindings.progressLayout.progressBar.setVisibility(View.INVISIBLE);
        bindings.progressLayout.domainText.setVisibility(View.VISIBLE);
        bindings.textSwitcher.setText(getString(R.string.message_registration_success));
        bindings.actionButton.setOnClickListener(proceedListener);
        bindings.actionButton.setVisibility(View.VISIBLE);
        bindings.skipButton.setVisibility(View.GONE);
    }

    /** The action button of a confirmation or success: confirms the activation, or closes. */
    public void proceed() {
        if (voiceAssistantMode == VoiceAssistantMode.CONFIRM) {
            onRegistrationSuccess();
        } else {
            finish();
        }
    }

    public void onRegistrationSuccess() {
        voiceAssistantMode = VoiceAssistantMode.DONE;
        showSuccess();
    }

    /** The user left after the registration started and before it finished. */
    public void onRegistrationAborted() {
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onBackPressed() {
        if (started && voiceAssistantMode != VoiceAssistantMode.DONE) {
            onRegistrationAborted();
        }
        super.onBackPressed();
    }
}
