package com.talronor.security.tpromobile.voiceassistant;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.lifecycle.AndroidViewModel;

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
    // Set when the screen went away while the text was being read; resume() reads it again.
    public boolean interrupted;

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

    /** Reads the text aloud, or stops reading when it is already being read. */
    public final void start() {
        if (Boolean.TRUE.equals(speaking.getValue())) {
            stop();
            return;
        }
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
        engine.speak(getText(), TextToSpeech.QUEUE_FLUSH, null, getClass().getName());
    }

    /** Stops reading. */
    public final void stop() {
        if (engine != null) {
            engine.stop();
        }
        speaking.onNext(Boolean.FALSE);
    }

    /** The screen goes away: stops reading and remembers that it was interrupted. */
    public final void pause() {
        if (Boolean.TRUE.equals(speaking.getValue())) {
            interrupted = true;
            stop();
        }
    }

    /** The screen is back: reads the text again if pause() interrupted it. */
    public final void resume() {
        if (interrupted) {
            interrupted = false;
            start();
        }
    }

    @Override
    public void onCleared() {
        if (engine != null) {
            engine.shutdown();
        }
    }
}
