/*
 * Handles clicks on two registration-screen buttons, chosen by mode: mode 0 reads the current
 * voice-assistant text aloud, and any other mode asks for confirmation before skipping
 * registration.
 */
package com.talronor.security.tpromobile.base;

import android.app.AlertDialog;
import android.view.View;

import com.talronor.security.tpromobile.R;

public final class RegistrationClickListener implements View.OnClickListener {
    public final int mode;
    public final RegistrationActivity activity;

    public RegistrationClickListener(RegistrationActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.activity
                        .voiceAssistant.speak(this.activity.getVoiceAssistantText());
                break;
            default:
                String message = this.activity.getString(R.string.message_registration_skip);
                ActivationConfirmListener confirmListener = new ActivationConfirmListener(this.activity);
                // OK runs ActivationConfirmListener; Cancel has no listener, so the dialog just
                // closes and the activity stays open.
                new AlertDialog.Builder(this.activity).setTitle(R.string.title_confirm).setMessage(message)
                        .setPositiveButton(R.string.ok, confirmListener).setNegativeButton(R.string.cancel, null).show();
                break;
        }

    }
}
