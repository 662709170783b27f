package com.talronor.security.tpromobile.voiceassistant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.ClickListener;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;

/**
 * The speech engine lacks its voice data ("TTS_PACKAGE" names the engine): install it, or turn the
 * voice assistant off.
 */
public class VoiceNotInstalledActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_not_installed);
        findViewById(R.id.installButton).setOnClickListener(new OnClickDispatcher(13, this));
        findViewById(R.id.cancelButton).setOnClickListener(new ClickListener(9, this));
    }
}
