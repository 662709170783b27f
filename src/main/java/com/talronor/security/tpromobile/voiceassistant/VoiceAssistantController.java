package com.talronor.security.tpromobile.voiceassistant;

import android.content.Context;
import android.view.View;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's reader: hands the screen's texts to the app's speech engine (speaker) and keeps
 * whether it is reading, for the screen's speaker button.
 */
public final class VoiceAssistantController {

    public final Context context;
    public final VoiceAssistant speaker;
    public final BehaviorSubject<Boolean> speaking = BehaviorSubject.createDefault(Boolean.FALSE);
    /** The text the screen shows now, read on request. */
    public String message;
    /** The screen's speaker buttons: shown activated while reading. */
    public final List<View> buttons = new ArrayList<>();

    public VoiceAssistantController(Context context) {
        this.context = context;
        this.speaker = VoiceAssistant.getInstance(context);
    }

    /** Reads the text, dropping what is still being read. */
    public void speak(String text) {
        setSpeaking(true);
        speaker.speak(text, this::onAssistantFinished, true);
    }

    /** The screen's text changed; speakNow reads it at once. */
    public void setMessage(String text, boolean speakNow) {
        message = text;
        if (speakNow) {
            speak(text);
        }
    }

    /** The speaker has read the text. */
    public void onAssistantFinished() {
        setSpeaking(false);
    }

    public void stop() {
        speaker.stop();
        setSpeaking(false);
    }

    private void setSpeaking(boolean on) {
        speaking.onNext(on);
        for (View button : buttons) {
            button.post(() -> button.setActivated(on));
        }
    }
}
