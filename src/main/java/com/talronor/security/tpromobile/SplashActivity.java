package com.talronor.security.tpromobile;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;

/** The launcher: shows the splash screen, then hands the start intent on to the main screen. */
public class SplashActivity extends AppCompatActivity {
    public static int INIT_MARKER;
    public static int DEFAULT_FLAG;
    public static int DEFAULT_VALUE;
    public static int SPLASH_FLAG;

    /** The token list's model, whose status code the token status toasts read. */
    public TokenListViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewModel = new ViewModelProvider(this).get(TokenListViewModel.class);
        // The speech engine starts with the app, so the voice assistant can speak once asked.
        VoiceAssistant.getInstance(this).prepare();
        handleIntent(getIntent());
    }

    /** Opens the screen that the start intent asks for and closes the splash screen. */
    public void handleIntent(Intent intent) {
        // A user of the system's screen reader is offered the voice assistant once; either answer
        // (VoiceAssistantPopupActivity) marks it answered and starts the app again from here.
        android.view.accessibility.AccessibilityManager accessibility = (android.view.accessibility.AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        if (accessibility != null && accessibility.isTouchExplorationEnabled()
                && !androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("VOICE_ASSISTANT_POPUP_ACCEPTED", false)) {
            startActivity(new Intent(this, com.talronor.security.tpromobile.voiceassistant.VoiceAssistantPopupActivity.class));
            finish();
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        // A deep link (the manifest's pairing link) opens the pairing screen over the main screen.
        if (intent.getData() != null) {
            startActivity(new Intent(this, com.talronor.security.tpromobile.base.RegistrationTProActivity.class)
                    .putExtra("EXTRA_PAIRING_URI", intent.getDataString()));
        }
        finish();
    }
}
