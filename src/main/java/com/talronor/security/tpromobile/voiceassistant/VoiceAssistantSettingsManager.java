/*
 * Stores the flag under VOICE_ASSISTANT_ENABLED, the key BaseVoiceAssistant reads, where an unset
 * flag means off.
 */
package com.talronor.security.tpromobile.voiceassistant;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** The voice assistant's on/off setting, kept in the app's default preferences. */
public final class VoiceAssistantSettingsManager {
    public static final VoiceAssistantSettingsManager INSTANCE = new VoiceAssistantSettingsManager();

    private VoiceAssistantSettingsManager() {
    }

    public static void setVoiceAssistantEnabled(Context context, boolean enabled) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("VOICE_ASSISTANT_ENABLED", enabled)
                .apply();
    }
}
