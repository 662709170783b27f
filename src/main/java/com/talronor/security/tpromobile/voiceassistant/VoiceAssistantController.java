package com.talronor.security.tpromobile.voiceassistant;

import android.content.Context;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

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

    public VoiceAssistantController(Context context) {
        this.context = context;
        this.speaker = VoiceAssistant.getInstance(context);
    }

    /** Reads the text, dropping what is still being read. */
    public void speak(String text) {
        speaking.onNext(Boolean.TRUE);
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
        speaking.onNext(Boolean.FALSE);
    }

    public void stop() {
        speaker.stop();
        speaking.onNext(Boolean.FALSE);
    }
}
