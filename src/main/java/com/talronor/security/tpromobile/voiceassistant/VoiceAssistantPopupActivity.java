package com.talronor.security.tpromobile.voiceassistant;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;

/** Offers the voice assistant: accept turns it on, decline leaves it off; both restart the app. */
public class VoiceAssistantPopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_assistant_popup);
        findViewById(R.id.acceptButton).setOnClickListener(new ClickDispatcher(7, this));
        findViewById(R.id.declineButton).setOnClickListener(new OnClickDispatcher(12, this));
    }
}
