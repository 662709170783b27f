package com.talronor.security.tpromobile.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;

import java.util.List;

/**
 * A screen with a voice assistant button (R.id.fabVoiceAssistant): the button reads the screen's
 * text aloud, and is hidden on a device without a speech engine.
 */
public abstract class TProMobileActivity extends AppCompatActivity {

    public VoiceAssistantController voiceAssistant;
    public FloatingActionButton voiceAssistantButton;
    /** What the voice assistant button does; set by the screen before onCreate returns. */
    public View.OnClickListener voiceAssistantClickListener;

    /** The device's speech engine, or null when there is none. */
    public static ResolveInfo getVoiceRecognizer(Activity activity) {
        List<ResolveInfo> engines = activity.getPackageManager().queryIntentServices(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0);
        return engines.isEmpty() ? null : engines.get(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        voiceAssistant = new VoiceAssistantController(this);
        getLifecycle().addObserver(new VoiceAssistantButtonObserver(this));
    }

    @Override
    protected void onDestroy() {
        voiceAssistant.stop();
        super.onDestroy();
    }
}
