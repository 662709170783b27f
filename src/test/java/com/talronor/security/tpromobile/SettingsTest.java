package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.SwitchPreference;

import com.talronor.security.tpromobile.settings.SettingsActivity;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobile.voiceassistant.VoiceNotInstalledActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import sytenex.OtpFragmentConsumer;

/**
 * The settings, opened from the main screen's menu, and what the OTP screen makes of them. No
 * screen of this build shows an OTP yet, so the OTP screen is hosted here and handed a code the
 * way its code stream hands it (OtpFragmentConsumer), where it reads the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Hosts the OTP screen, as the app's OTP activity would. */
    public static class OtpHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new OtpFragment()).commitNow();
        }
    }

    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VoiceAssistant.class, "instance", null);
    }

    static SettingsActivity.SettingsFragment openSettings() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        assertTrue(Shadows.shadowOf(main).clickMenuItem(R.id.action_settings));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(R.string.message_voice_assistant_settings_main), settings.getSupportActionBar().getTitle());
        return (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** The OTP screen shows a new code: is its copy button there, and what is read aloud. */
    private static OtpFragment showCode() {
        OtpHost host = Robolectric.buildActivity(OtpHost.class).setup().get();
        OtpFragment otp = (OtpFragment) host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        new OtpFragmentConsumer(otp, 0).accept("123456");
        ShadowLooper.idleMainLooper();
        return otp;
    }

    @Test
    public void copyOtpSwitchWarnsOnceTurnedOnAndDecidesTheOtpScreensCopyButton() throws Exception {
        SettingsActivity.SettingsFragment settings = openSettings();
        assertNull(settings.findPreference(settings.getString(R.string.prefs_sec_developer_options_key)));
        SwitchPreference copy = settings.findPreference(settings.getString(R.string.prefs_copy_otp_enabled));

        copy.performClick();
        ShadowLooper.idleMainLooper();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((android.widget.CheckBox) warning.findViewById(R.id.checkbox)).setChecked(true);
        warning.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, showCode().binding.copyButton.getVisibility());

        copy.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(copy.isChecked());
        assertEquals(View.GONE, showCode().binding.copyButton.getVisibility());

        // Told not to warn again, turning it on takes effect without the warning.
        copy.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(warning, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, showCode().binding.copyButton.getVisibility());
    }

    @Test
    public void voiceAssistantSwitchSpeaksWithAnEngineAndOffersItsInstallWithout() throws Exception {
        SettingsActivity.SettingsFragment settings = openSettings();
        SwitchPreference voice = settings.findPreference(settings.getString(R.string.prefs_voice_assistant_enabled));
        // The engine the app started reports no voice: the switch goes off, the install screen opens.
        TextToSpeech engine = VoiceAssistant.getInstance(settings.requireContext()).engine;
        Shadows.shadowOf(engine).getOnInitListener().onInit(TextToSpeech.ERROR);
        voice.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(voice.isChecked());
        Intent next = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceNotInstalledActivity.class.getName(), next.getComponent().getClassName());

        // Now it can speak: turned on, the assistant greets, and the OTP screen reads itself aloud.
        Shadows.shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        voice.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(voice.isChecked());
        ShadowTextToSpeech speech = Shadows.shadowOf(engine);
        assertEquals(settings.getString(R.string.message_voice_assistant_welcome), speech.getLastSpokenText());
        showCode();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(settings.getString(R.string.message_voice_fragment_otp), speech.getLastSpokenText());

        voice.performClick();
        speech.clearLastSpokenText();
        showCode();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(settings.getString(R.string.message_voice_fragment_otp).equals(speech.getLastSpokenText()));
    }
}
