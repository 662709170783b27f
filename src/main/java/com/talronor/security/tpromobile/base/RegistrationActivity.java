package com.talronor.security.tpromobile.base;

import android.os.Bundle;

import com.talronor.security.tpromobile.R;

/** The pairing screens' base: their voice assistant and the text it reads for each step. */
public abstract class RegistrationActivity extends TProMobileActivity {

    /** The registration's step, which picks the text the voice assistant reads. */
    public enum VoiceAssistantMode {
        IN_PROGRESS,
        CONFIRM,
        DONE
    }

    public VoiceAssistantMode voiceAssistantMode = VoiceAssistantMode.IN_PROGRESS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        voiceAssistantClickListener = new RegistrationClickListener(this, 0);
        super.onCreate(savedInstanceState);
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
}
