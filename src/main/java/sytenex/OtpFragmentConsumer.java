/*
 * Updates OtpFragment from RxJava emissions, by kind. Kind 0 takes a new OTP string: it resets the
 * view, starts a progress countdown tied to the view model's OTP timestamp, shows the spaced code,
 * has the voice assistant read it and, when the preference allows, wires the copy button. Any
 * other kind takes an ErrorResult and shows a long toast only for security failures or too many
 * fingerprint attempts; other errors show nothing here.
 */
package sytenex;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.auth2.AuthUtils;
import app.core.OtpFragmentBinding;
import app.fingerprint.ErrorMessages;
import fingerprint.CountdownTimer;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpCountdownListener;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobilesdk.base.ErrorFingerprintTooManyAttepmts;

import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantController;

public final class OtpFragmentConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final OtpFragment fragment;
    public OtpFragmentConsumer(OtpFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                OtpFragment otpFragment = fragment;
                String otp = (String) o;
                otpFragment.resetOtpView();
                // 0 is View.VISIBLE, and 8 further down is View.GONE.
                otpFragment.binding.remainingTimeText.setVisibility(0);
                OtpFragmentBinding binding = otpFragment.binding;
                TextView remainingTimeText = binding.remainingTimeText;
                Context context = binding.root.getContext();
                remainingTimeText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.color_primary));
                otpFragment.binding.progressBar.setVisibility(0);
                ProgressBar progressBar = otpFragment.binding.progressBar;
                Resources resources = otpFragment.getResources();
                progressBar.setProgressDrawable(resources.getDrawable(R.drawable.progress_drawable, null));
                // The timer is stored on the fragment before it is configured, because the
                // remaining time below is set through that field; reordering would set it on the
                // previous timer.
                CountdownTimer countdown = new CountdownTimer(otpFragment.binding.progressBar);
                otpFragment.countdownTimer = countdown;
                countdown.tickMillis = 1000L;
                countdown.onTickAction = new OtpCountdownListener(otpFragment);
                // On finish the timer gets an OtpActionListener, whose ExpiryListener side shows
                // the fragment's expired state.
                countdown.onFinishAction = new OtpActionListener(otpFragment, 2);
                // an OTP stays valid for 30 seconds from its creation
                countdown.durationMillis = 30000L;
                CountdownTimer currentCountdown = otpFragment.countdownTimer;
                OtpViewModel viewModel = otpFragment.viewModel;
                // Remaining time counts from the OTP's creation, not from its display, plus one
                // millisecond; for a code made 12000 ms ago this is 30000 - 12000 + 1 = 18001 ms.
                currentCountdown.remainingMillis = 30000L - (System.currentTimeMillis() - viewModel.otpTimestamp) + 1L;
                otpFragment.countdownTimer.start();
                otpFragment.viewModel.onOtpDisplayed();
                otpFragment.binding.hintView.setVisibility(8);
                // split the code in two halves for readability
                String spacedOtp = new StringBuilder(otp).insert(otp.length() / 2, " ").toString();
                otpFragment.binding.otpText.setText(spacedOtp);
                VoiceAssistantController voiceAssistant = otpFragment.voiceAssistant;
                // Stopping first drops any speech still running from an earlier code before the
                // new one is announced.
                voiceAssistant.stop();
                voiceAssistant.speak(voiceAssistant.context.getString(R.string.message_your_otp));
                voiceAssistant.speaker.speak(otp, new MultiCallback(1, voiceAssistant), false);
                VoiceAssistant speaker = voiceAssistant.speaker;
                Context speakerContext = speaker.context;
                // The speaking flag is set to TRUE only when the voice assistant preference is on,
                // and that preference defaults to off.
                if (PreferenceManager.getDefaultSharedPreferences(speakerContext)
                        .getBoolean("VOICE_ASSISTANT_ENABLED", false)) {
                    voiceAssistant.speaking.onNext(Boolean.TRUE);
                }
                FragmentActivity activity = otpFragment.getActivity();
                // The copy button appears only when the fragment is attached to an activity and
                // the copy preference, which defaults to off, is enabled; each new listener
                // captures this exact code.
                if (activity != null && PreferenceManager.getDefaultSharedPreferences(activity)
                        .getBoolean(otpFragment.getString(R.string.prefs_copy_otp_enabled), false)) {
                    otpFragment.binding.copyButton.setVisibility(0);
                    otpFragment.binding.copyButton.setOnClickListener(new CopyOtpClickListener(otpFragment, otp, activity));
                }
                return;
            }
            default: {
                Fragment otpFragment = fragment;
                ErrorResult result = (ErrorResult) o;
                if (AuthUtils.isSecurityFailure(result)) {
                    // 1 is Toast.LENGTH_LONG, used for both messages.
                    Toast.makeText(otpFragment.getActivity(), R.string.fingerprint_invalidated, 1).show();
                } else if (result instanceof ErrorFingerprintTooManyAttepmts) {
                    String message = ErrorMessages.getErrorMessage(result, otpFragment.getActivity());
                    Toast.makeText(otpFragment.getActivity(), message, 1).show();
                }
                return;
            }
        }
    }
}
