package com.talronor.security.tpromobile.voiceassistant;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A screen's voice assistant: reads the screen's text (getText()) aloud through the app's one
 * speech engine (VoiceAssistant). Its speaking state is observable, for the speaker icon of the
 * screen's menu. With no engine that can speak, the not-installed screen is shown.
 */
public abstract class BaseVoiceAssistant extends AndroidViewModel {

    public final Context context;
    public final BehaviorSubject<Boolean> speaking = BehaviorSubject.createDefault(Boolean.FALSE);

    public BaseVoiceAssistant(Application application) {
        super(application);
        this.context = application;
    }

    /** The text this assistant reads. */
    public abstract String getText();

    /** True while the text is being read. */
    public final Observable<Boolean> observeState() {
        return speaking;
    }

    /**
     * Reads the text aloud when the voice assistant is turned on in the settings
     * (VOICE_ASSISTANT_ENABLED, off by default); screens call it as they come up.
     */
    public final void start() {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VOICE_ASSISTANT_ENABLED", false)) {
            read(getText());
        }
    }

    /** Reads the given text in place of getText() (e.g. a please-wait note), when turned on. */
    public final void speak(String text) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VOICE_ASSISTANT_ENABLED", false)) {
            read(text);
        }
    }

    /** The speaker button: stops reading when the text is being read, else reads it. */
    public final void toggle() {
        if (Boolean.TRUE.equals(speaking.getValue())) {
            stop();
        } else {
            read(getText());
        }
    }

    private void read(String text) {
        VoiceAssistant engine = VoiceAssistant.getInstance(context);
        engine.prepare();
        if (!engine.answered) {
            // The engine is still starting: read once it has answered.
            engine.onAnswer = () -> read(text);
            return;
        }
        if (!engine.isReady()) {
            speaking.onNext(Boolean.FALSE);
            engine.showUnavailable();
            return;
        }
        speaking.onNext(Boolean.TRUE);
        engine.speak(text, () -> speaking.onNext(Boolean.FALSE), true);
    }

    /** Stops reading. */
    public final void stop() {
        if (Boolean.TRUE.equals(speaking.getValue())) {
            VoiceAssistant.getInstance(context).stop();
        }
        speaking.onNext(Boolean.FALSE);
    }

    @Override
    public void onCleared() {
        stop();
    }
}
