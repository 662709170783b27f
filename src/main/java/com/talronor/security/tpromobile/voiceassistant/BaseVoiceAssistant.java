package com.talronor.security.tpromobile.voiceassistant;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.lifecycle.AndroidViewModel;
import androidx.preference.PreferenceManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * A screen's voice assistant: reads the screen's text (getText()) aloud with the platform's
 * text-to-speech engine. Its speaking state is observable, for the speaker icon of the screen's menu.
 */
public abstract class BaseVoiceAssistant extends AndroidViewModel {

    public final Context context;
    public final BehaviorSubject<Boolean> speaking = BehaviorSubject.createDefault(Boolean.FALSE);
    public TextToSpeech engine;
    public boolean engineReady;
    /** The text read next: getText(), or what speak was given. */
    private String utterance;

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
        utterance = text;
        speaking.onNext(Boolean.TRUE);
        if (engine == null) {
            engine = new TextToSpeech(context, status -> {
                engineReady = status == TextToSpeech.SUCCESS;
                if (engineReady) {
                    speakText();
                } else {
                    speaking.onNext(Boolean.FALSE);
                }
            });
            engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    speaking.onNext(Boolean.FALSE);
                }

                @Override
                public void onError(String utteranceId) {
                    speaking.onNext(Boolean.FALSE);
                }
            });
        } else if (engineReady) {
            speakText();
        }
    }

    private void speakText() {
        engine.speak(utterance, TextToSpeech.QUEUE_FLUSH, null, getClass().getName());
    }

    /** Stops reading. */
    public final void stop() {
        if (engine != null) {
            engine.stop();
        }
        speaking.onNext(Boolean.FALSE);
    }

    @Override
    public void onCleared() {
        if (engine != null) {
            engine.shutdown();
        }
    }
}
