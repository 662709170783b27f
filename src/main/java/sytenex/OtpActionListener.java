/*
 * Serves OtpFragment in three roles, chosen by kind and by interface. As an RxJava consumer with
 * kind 0 it takes an AuthCallbackHandler and starts either a PIN screen or a fingerprint prompt;
 * with any other kind it takes a Boolean and sets the voice assistant button icon. As an
 * ExpiryListener it tells the fragment that the OTP has expired, whatever its kind.
 */
package sytenex;

import androidx.biometric.BiometricPrompt;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;

import fingerprint.ExpiryListener;
import app.stub.NoOpCallback;

import auth.AuthCallbackHandler;
import auth.ChallengeResult;

public final class OtpActionListener implements io.reactivex.rxjava3.functions.Consumer, ExpiryListener {
    public final int kind;
    public final OtpFragment fragment;
    public OtpActionListener(OtpFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                OtpFragment otpFragment = fragment;
                AuthCallbackHandler handler = (AuthCallbackHandler) o;
                // Only the PASSWORD method goes to the PIN screen; any other method name falls to
                // the biometric branch.
                if ("PASSWORD".equals(handler.getKeyParameters().getAuthMethod().name)) {
                    // A TokenDataWrapper token counts as legacy; any other value, including null,
                    // is sent as the new token type.
                    RequestPinParams.TokenType type = otpFragment.viewModel.token.getValue() instanceof TokenDataWrapper
                            ? RequestPinParams.TokenType.LEGACY_TOKEN : RequestPinParams.TokenType.NEW_TOKEN_TYPE;
                    RequestPinParams.PinMode mode = otpFragment.viewModel.initPin ? RequestPinParams.PinMode.INIT_PIN
                            : RequestPinParams.PinMode.VERIFY_PIN;
                    // Launch options come from the fragment's source when it has one; otherwise
                    // null is passed.
                    androidx.core.app.ActivityOptionsCompat options = otpFragment.getLaunchOptionsSource() != null
                            ? otpFragment.getLaunchOptionsSource().getLaunchOptions() : null;
                    TokenData data;
                    // The serial is read from the current token, with a constant fallback when
                    // none is set, so a missing token does not throw here.
                    otpFragment.signLauncher.launch(new RequestPinParams(type,
                            (data = otpFragment.viewModel.token.getValue()) != null ? data.getSerial() : "", mode), options);
                } else {
                    // The spoken hint comes before the prompt so that voice-assistant users know
                    // to scan a fingerprint.
                    otpFragment.voiceAssistant.speak(
                            otpFragment.getText(R.string.message_voice_assistant_scan_fingerprint).toString());
                    BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                    String title = otpFragment.getString(R.string.message_fp_authenticate);
                    builder.setTitle(title);
                    String subtitle = otpFragment.getString(R.string.app_name);
                    builder.setSubtitle(subtitle);
                    String description = otpFragment.getString(R.string.registration_finger_sign_csr);
                    builder.setDescription(description);
                    // BiometricPrompt requires negative button text when device credentials are
                    // not allowed, and here that button offers the PIN instead.
                    String negativeText = otpFragment.getString(R.string.action_use_pin);
                    builder.setNegativeButtonText(negativeText);
                    BiometricPrompt.PromptInfo promptInfo = builder.build();
                    handler.handle(new ChallengeResult(otpFragment.requireActivity(), promptInfo, new NoOpCallback()));
                }
                return;
            }
            default: {
                BaseFragment baseFragment = fragment;
                Boolean muted = (Boolean) o;
                if (baseFragment.voiceAssistantButton != null) {
                    // A null value shows the speaker-on icon, because only TRUE counts as muted.
                    if (Boolean.TRUE.equals(muted)) {
                        baseFragment.voiceAssistantButton.setImageResource(R.drawable.ic_speaker_off_white);
                    } else {
                        baseFragment.voiceAssistantButton.setImageResource(R.drawable.ic_speaker_on_white);
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onExpired() {
        fragment.showExpired();
    }
}
