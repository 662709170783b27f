/*
 * Checks the voice assistant's text-to-speech engine from several screens: an OTP host's menu
 * item, the PIN screen, the OTP screen's speaker button, and the popup the launcher shows a
 * screen-reader user. Robolectric's ShadowTextToSpeech lets each test fire the engine's init
 * callback itself with SUCCESS or ERROR and read the last spoken text. VoiceAssistant keeps one
 * static instance, so the @Before method clears it along with the view model factory. Each test
 * therefore starts with an engine that has not yet answered.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.talronor.security.tpromobile.pin.PinActivity;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantPopupActivity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobile.voiceassistant.VoiceNotInstalledActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** A screen's speaker button, on the OTP screen (hosted as in SettingsTest: no screen of this build opens it yet). */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
    @Before
    public void freshSingletons() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VoiceAssistant.class, "instance", null);
    }

    @Test
    public void speakerReadsTheScreensTextAndWithoutAnEngineOpensTheInstallScreen() throws Exception {
        AppLauncher.launch(null);
        TextToSpeech engine = VoiceAssistant.getInstance(RuntimeEnvironment.getApplication()).engine;
        ShadowTextToSpeech speech = Shadows.shadowOf(engine);
        SettingsTest.OtpHost otp = Robolectric.buildActivity(SettingsTest.OtpHost.class).setup().get();

        // ERROR marks the engine as unavailable, so the menu item speaks nothing and opens the
        // not-installed screen instead.
        speech.getOnInitListener().onInit(TextToSpeech.ERROR);
        Shadows.shadowOf(otp).clickMenuItem(R.id.voice_assistant);
        ShadowLooper.idleMainLooper();
        assertNull(speech.getLastSpokenText());
        // The started screen is read from the application's queue of started activities.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceNotInstalledActivity.class.getName(), next.getComponent().getClassName());
        // The not-installed screen asks the engine to install its voice data.
        Activity notInstalled = Robolectric.buildActivity(VoiceNotInstalledActivity.class, next).setup().get();
        notInstalled.findViewById(R.id.installButton).performClick();
        Intent install = Shadows.shadowOf(notInstalled).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, install.getAction());
        assertEquals(engine.getDefaultEngine(), install.getPackage());
        assertTrue(notInstalled.isFinishing());

        // Answering SUCCESS on the same engine lets the same menu item read the OTP screen's
        // message.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Shadows.shadowOf(otp).clickMenuItem(R.id.voice_assistant);
        ShadowLooper.idleMainLooper();
        assertEquals(otp.getString(R.string.message_voice_fragment_otp), speech.getLastSpokenText());
    }

    @Test
    public void screenOpenedAsTheEngineStartsIsReadOnceTheEngineAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so the PIN screen sees the assistant enabled
        // when it opens.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("VOICE_ASSISTANT_ENABLED", true).commit();
        // A PIN-setting request for a new token with serial SN1, built the way RequestPinContract
        // builds it.
        Intent request = new RequestPinContract().createIntent(context,
                new RequestPinParams(RequestPinParams.TokenType.NEW_TOKEN_TYPE, "SN1", RequestPinParams.PinMode.INIT_PIN));
        Robolectric.buildActivity(PinActivity.class, request).setup();
        ShadowLooper.idleMainLooper();
        // The engine has not answered yet: no not-installed screen, and the PIN screen is read once it does.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowTextToSpeech speech = Shadows.shadowOf(VoiceAssistant.getInstance(context).engine);
        // The screen opened before the engine answered is read once SUCCESS arrives and the looper
        // runs the queued work.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        assertNotNull(speech.getLastSpokenText());
    }

    @Test
    public void otpScreensSpeakerButtonReadsTheShownCode() throws Exception {
        AddApplicationActivity add = AddApplicationTest.openAddScreen();
        // Fills the add form with issuer, account and secret, then adds the entry by hand from the
        // last main screen the add test kept, getting its OTP screen.
        AddApplicationTest.fillForm(add, "Bank", "alice@bank", "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
        Activity otp = OtpCodeTest.addByHand(AddApplicationTest.lastMain, add);
        ShadowTextToSpeech speech = Shadows.shadowOf(VoiceAssistant.getInstance(otp).engine);
        // The engine answers before the PIN is given, so the screen can speak when it shows the
        // code.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        OtpCodeTest.answerPin(otp);
        OtpCodeTest.shownCode(otp);
        // The code as displayed, with its formatting, is what the speaker button must read.
        String shown = ((TextView) otp.findViewById(R.id.textViewOTPCode)).getText().toString();

        otp.findViewById(R.id.fabSecondaryVoiceAssistant).performClick();
        ShadowLooper.idleMainLooper();
        // The button reads the code as displayed (the screen itself spoke the bare code when it showed it).
        assertEquals(shown, speech.getLastSpokenText());
    }

    @Test
    public void screenReaderUserIsOfferedTheAssistantOnceAndAcceptingTurnsItOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With touch exploration on, the launcher returns the assistant popup instead of the main
        // screen.
        Shadows.shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).setTouchExplorationEnabled(true);
        Activity popup = AppLauncher.launch(null);
        assertTrue(popup instanceof VoiceAssistantPopupActivity);
        ShadowTextToSpeech speech = Shadows.shadowOf(VoiceAssistant.getInstance(context).engine);
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        popup.findViewById(R.id.acceptButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(popup.getString(R.string.message_voice_assistant_welcome), speech.getLastSpokenText());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("VOICE_ASSISTANT_ENABLED", false));
        Intent again = Shadows.shadowOf(popup).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        // The popup is offered only once: the next launch goes straight to the main screen even
        // with touch exploration still on.
        assertTrue(AppLauncher.launch(null) instanceof MainActivity);
    }
}
