/*
 * Toggles voice read-out of the displayed OTP: a click while the speaking flag is TRUE stops the
 * assistant; otherwise the click sets the flag and reads the code aloud.
 */
package sytenex;

import android.view.View;

import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;

import com.talronor.security.tpromobile.base.MultiCallback;

public final class VoiceAssistantClickListener implements View.OnClickListener {
    public final OtpFragment fragment;

    public VoiceAssistantClickListener(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        OtpFragment otpFragment = fragment;
        VoiceAssistantController voiceAssistant = otpFragment.voiceAssistant;
        // The text is read from the view, so it includes the space that OtpFragmentConsumer
        // inserts between the halves.
        String otp = otpFragment.binding.otpText.getText().toString();
        Boolean speaking = Boolean.TRUE;
        // A null flag counts as not speaking.
        if (speaking.equals(voiceAssistant.speaking.getValue())) {
            voiceAssistant.stop();
        } else {
            voiceAssistant.speaking.onNext(speaking);
            voiceAssistant.speaker.speak(otp, new MultiCallback(1, voiceAssistant), true);
        }
    }
}
