/*
 * Wires up the voice-assistant floating button of a TProMobileActivity when the owner's lifecycle
 * reaches ON_CREATE. It looks up the button, and when no voice recognizer or voice assistant
 * exists it sets the button's visibility to 8 and stops; otherwise it attaches the owner's click
 * listener and adds the button to the assistant's buttons.
 */
package com.talronor.security.tpromobile.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.talronor.security.tpromobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

class VoiceAssistantButtonObserver implements androidx.lifecycle.LifecycleObserver {
    public final TProMobileActivity owner;

    public VoiceAssistantButtonObserver(TProMobileActivity activity) {
        this.owner = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onLifecycleEvent() {
        // A button already set on the owner is kept; the view lookup happens only when none is
        // set.
        if (this.owner.voiceAssistantButton == null) {
            this.owner.voiceAssistantButton = (FloatingActionButton) this.owner.findViewById(R.id.fabVoiceAssistant);
        }
        // If the layout has no fabVoiceAssistant view, nothing else happens.
        if (this.owner.voiceAssistantButton != null) {
            if (TProMobileActivity.getVoiceRecognizer(this.owner) == null || this.owner.voiceAssistant == null) {
                this.owner.voiceAssistantButton.setVisibility(8);
                return;
            }
            this.owner.voiceAssistantButton.setOnClickListener(this.owner.voiceAssistantClickListener);
            // The button is registered only after its listener is set, and only when both the
            // recognizer and the assistant exist.
            this.owner.voiceAssistant.buttons.add(this.owner.voiceAssistantButton);
        }
    }
}
