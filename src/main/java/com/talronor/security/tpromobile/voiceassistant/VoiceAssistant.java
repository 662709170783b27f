package com.talronor.security.tpromobile.voiceassistant;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one text-to-speech engine: screens hand it texts to read aloud, and a callback learns
 * when its text has been read.
 */
public final class VoiceAssistant {

    /** Told when the text it was handed with has been read (or reading failed). */
    public interface Callback {
        void onFinished();
    }

    /** A speaking session's end of speech. */
    public interface SpeechListener {
        void onSpeechFinished();
    }

    private static VoiceAssistant instance;

    public final Context context;
    public TextToSpeech engine;
    /** Set once the engine has answered: true when it can speak. */
    public boolean ready;
    /** Set once the engine has answered, whether or not it can speak. */
    public boolean answered;
    /** Run once the engine has answered: a read asked for before it did. */
    public Runnable onAnswer;
    private final Map<String, Callback> callbacks = new HashMap<>();
    private int nextId;

    private VoiceAssistant(Context context) {
        this.context = context;
    }

    public static synchronized VoiceAssistant getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceAssistant(context.getApplicationContext());
        }
        return instance;
    }

    /** Starts the engine if it is not started yet. */
    public synchronized void prepare() {
        if (engine != null) {
            return;
        }
        engine = new TextToSpeech(context, status -> {
            ready = status == TextToSpeech.SUCCESS;
            answered = true;
            if (onAnswer != null) {
                Runnable waiting = onAnswer;
                onAnswer = null;
                waiting.run();
            }
        });
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finished(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                finished(utteranceId);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                finished(utteranceId);
            }
        });
    }

    public boolean isReady() {
        return engine != null && ready;
    }

    /** The engine can't speak: the screen that offers to install its voice data. */
    public void showUnavailable() {
        // Named, not referenced: the screen's click handlers live in the app's dispatchers.
        Intent intent = new Intent().setClassName(context, "com.talronor.security.tpromobile.voiceassistant.VoiceNotInstalledActivity");
        // The engine whose voice data the screen offers to install.
        intent.putExtra("TTS_PACKAGE", engine != null ? engine.getDefaultEngine() : null);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Reads the text; flush drops what is still queued. The callback (may be null) is told when
     * the text has been read; when the engine can't speak it is told at once.
     */
    public void speak(String text, Callback callback, boolean flush) {
        prepare();
        if (!isReady()) {
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        String id;
        synchronized (callbacks) {
            id = "utterance-" + nextId++;
            if (callback != null) {
                callbacks.put(id, callback);
            }
        }
        engine.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, id);
    }

    /** Stops reading and drops what is queued. */
    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    private void finished(String utteranceId) {
        Callback callback;
        synchronized (callbacks) {
            callback = callbacks.remove(utteranceId);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }
}
