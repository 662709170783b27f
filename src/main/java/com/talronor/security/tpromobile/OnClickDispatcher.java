/*
 * Sends a click to one of fourteen branches picked by the integer action. Each branch casts target
 * to the screen type it expects, so the action and target given to the constructor must match or
 * onClick throws ClassCastException. The branches launch pending requests and PIN prompts, show a
 * confirmation dialog, restyle a pair of buttons, copy a serial number, return a PIN-derived
 * secret as an activity result, schedule a delayed authentication flow, pick a key-based
 * authentication method, and change voice assistant settings. Any action outside 0 to 12, negative
 * ones included, runs the text-to-speech install branch.
 */
package com.talronor.security.tpromobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.auth.validators.ValidatorActivity;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.base.RegistrationActivity;
import com.talronor.security.tpromobile.copy_otp.CopyOtpPopupActivity;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.main_fragments.TokenMenuBottomSheetDialogFragment;
import com.talronor.security.tpromobile.operations.authenticate.data.FingerprintAuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.PasswordAuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.pin.ui.InputPinViewModel;
import com.talronor.security.tpromobile.pin.ui.SecurityImageFragment;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantPopupActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantSettingsManager;
import com.talronor.security.tpromobile.voiceassistant.VoiceNotInstalledActivity;

import app.signing.AuthPackageFragment;
import app.signing.DialogClickHandler;
import app.database.CallbackHandler;
import app.otp3.CopyOtpWarning;
import requests.PendingRequest;
import app.ixbetec.U2fRemoveWebFragment;
import app.tokens.AuthenticationFlow;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

/** Click listener that runs the handler selected by {@code action} on {@code target}. */
public final class OnClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick: values 0 to 12 each have their own case, and every other value
     * falls to default.
     */
    public final int action;
    /**
     * The receiver of the chosen branch; its runtime type must be the class that the matching case
     * casts to.
     */
    public final Object target;

    public OnClickDispatcher(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                MainActivity mainActivity = (MainActivity) target;
                PendingRequest pendingRequest = mainActivity.pendingRequest;
                // When no request is pending the click does nothing.
                if (pendingRequest != null) {
                    // The launch input is built from the pending request with the activity as its
                    // argument, then sent with the activity's launch options.
                    mainActivity.requestLauncher.launch(pendingRequest.createLaunchInput(mainActivity), mainActivity.launchOptions());
                }
                break;
            case 1:
                AuthActivity authActivity = (AuthActivity) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(authActivity);
                builder.setTitle(R.string.title_confirm);
                builder.setMessage(R.string.message_confirm_reject_authorization);
                // Only the positive button acts, through a DialogClickHandler with mode 0 on the
                // activity; the negative button has no listener and only closes the dialog.
                builder.setPositiveButton(R.string.ok, new DialogClickHandler(0, authActivity));
                builder.setNegativeButton(R.string.cancel, null);
                builder.create().show();
                break;
            case 2:
                // Shows the container view, hides the content layout, then gives the action button
                // the left background with accent text and the panel button the clicked right
                // background with primary text.
                AuthPackageFragment authPackageFragment = (AuthPackageFragment) target;
                ((androidx.appcompat.widget.n_2) authPackageFragment.binding.container).c().setVisibility(View.VISIBLE);
                ((app.core.SectionBinding) authPackageFragment.binding.content).layout.setVisibility(View.GONE);
                ((android.widget.Button) authPackageFragment.binding.action).setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.compound_button_left));
                ((android.widget.Button) authPackageFragment.binding.action).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_accent));
                ((android.widget.Button) authPackageFragment.binding.panel).setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.compound_button_right_clicked));
                ((android.widget.Button) authPackageFragment.binding.panel).setTextColor(ContextCompat.getColor(v.getContext(), R.color.color_primary));
                break;
            case 3:
                ValidatorActivity validatorActivity = (ValidatorActivity) target;
                // getSystemService can return null, and in that case the 20 ms pulse is skipped
                // but the loading state is still set.
                Vibrator vibrator = (Vibrator) validatorActivity.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) vibrator.vibrate(20L);
                // This branch only switches the button into its loading state; nothing else is
                // started here.
                validatorActivity.processButton.setLoading(true);
                break;
            case 4:
                RegistrationActivity registrationActivity = (RegistrationActivity) target;
                // Opens SplashActivity and finishes this screen, so Back does not return to
                // registration.
                registrationActivity.startActivity(new Intent(registrationActivity, SplashActivity.class));
                registrationActivity.finish();
                break;
            case 5:
                BaseActivity baseActivity = (BaseActivity) target;
                // The serial number comes first; the parent serial is copied only when it is null,
                // and nothing is copied when both are null.
                if (baseActivity.serialNumber != null) {
                    baseActivity.clipboardCallback.copy(baseActivity.serialNumber);
                } else if (baseActivity.parentSerialNumber != null) {
                    baseActivity.clipboardCallback.copy(baseActivity.parentSerialNumber);
                }
                break;
            case 6:
                CopyOtpPopupActivity copyOtpPopupActivity = (CopyOtpPopupActivity) target;
                // The warning gets a CallbackHandler with mode 10 bound to the popup, and null as
                // its third argument.
                CopyOtpWarning.showCopyOtpWarning(copyOtpPopupActivity, new CallbackHandler(10, copyOtpPopupActivity), null);
                break;
            case 7:
                TokenMenuBottomSheetDialogFragment.onMenuButtonClick((TokenMenuBottomSheetDialogFragment) target);
                break;
            case 8:
                SecurityImageFragment securityImageFragment = (SecurityImageFragment) target;
                Activity activity = securityImageFragment.requireActivity();
                Intent resultIntent = new Intent();
                InputPinViewModel viewModel = securityImageFragment.viewModel;
                byte[] secret;
                // Legacy tokens return the entered bytes unchanged, while all others return their
                // 64-byte SHA-512 digest.
                if (viewModel.legacyToken) {
                    secret = viewModel.secureData.getData();
                } else {
                    // Hash the entered secret with SHA-512; an empty array if the algorithm is missing
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-512");
                        digest.update(viewModel.secureData.getData());
                        secret = digest.digest();
                    } catch (NoSuchAlgorithmException e) {
                        secret = new byte[0];
                    }
                }
                // The result goes under the PASSWORD_HASH extra whether or not the bytes were
                // hashed, and it is set before finishing so the caller receives it when the
                // activity closes.
                activity.setResult(Activity.RESULT_OK, resultIntent.putExtra("PASSWORD_HASH", secret));
                securityImageFragment.requireActivity().finishAfterTransition();
                break;
            case 9:
                GenerateApiTokensActivity generateApiTokensActivity = (GenerateApiTokensActivity) target;
                // An empty Completable delayed by 500 ms signals completion once, after the wait,
                // and emits nothing.
                Completable delay = CompletableEmpty.INSTANCE.delay(500L, TimeUnit.MILLISECONDS);
                Scheduler scheduler = AndroidSchedulers.mainThread();
                // Moves the completion signal onto the Android main thread, because delay
                // otherwise signals on RxJava's computation scheduler.
                Completable observed = new CompletableObserveOn(delay, scheduler);
                AuthenticationFlow onComplete = new AuthenticationFlow(generateApiTokensActivity);
                // ON_ERROR_MISSING is RxJava's fallback for an error that has no handler;
                // AuthenticationFlow on the activity runs when the delay completes.
                CallbackCompletableObserver observer = new CallbackCompletableObserver(io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, onComplete);
                observed.subscribe(observer);
                // The observer is kept in the activity's disposables, so the pending callback can
                // be cancelled through that collection.
                generateApiTokensActivity.disposables.add(observer);
                break;
            case 10:
                U2FAppActivity u2fAppActivity = (U2FAppActivity) target;
                AppData data = u2fAppActivity.viewModel.token.getValue();
                // The PIN is always requested for a legacy token in verify mode; the serial comes
                // from the view model's current token and is null while no token value is set.
                RequestPinParams.TokenType tokenType = RequestPinParams.TokenType.LEGACY_TOKEN;
                String serialNumber = data != null ? data.getSerial() : null;
                RequestPinParams.PinMode pinMode = RequestPinParams.PinMode.VERIFY_PIN;
                u2fAppActivity.requestPinLauncher.launch(new RequestPinParams(tokenType, serialNumber, pinMode), u2fAppActivity.getLaunchOptions());
                break;
            case 11:
                U2fRemoveWebFragment u2fRemoveWebFragment = (U2fRemoveWebFragment) target;
                WebTokenData webTokenData = u2fRemoveWebFragment.viewModel.getWebToken();
                KeyParameters.KeyType keyType = KeyParameters.KeyType.EC;
                // Fingerprint is tried first for an EC key, and password only when no fingerprint
                // EC key exists; the two paths pass different consumers with codes 7 and 6, and
                // with neither key a toast reports it.
                if (webTokenData.hasKey(keyType, new FingerprintAuthMethod()))
                    u2fRemoveWebFragment.viewModel.authenticate(new RequestFailureConsumer(7, u2fRemoveWebFragment),
                            new FingerprintAuthMethod());
                else if (u2fRemoveWebFragment.viewModel.getWebToken().hasKey(
                        keyType, new PasswordAuthMethod()))
                    u2fRemoveWebFragment.viewModel.authenticate(new RequestResultConsumer(6, u2fRemoveWebFragment),
                            new PasswordAuthMethod());
                else Toast.makeText(
                        u2fRemoveWebFragment.getContext(), R.string.auth_key_not_found, Toast.LENGTH_SHORT
                ).show();
                break;
            case 12:
                VoiceAssistantPopupActivity voiceAssistantPopupActivity = (VoiceAssistantPopupActivity) target;
                // Turns the voice assistant off but still stores true under
                // VOICE_ASSISTANT_POPUP_ACCEPTED, so the flag records that the popup was handled,
                // not that the assistant is on.
                VoiceAssistantSettingsManager.setVoiceAssistantEnabled(voiceAssistantPopupActivity.getApplicationContext(), false);
                Context preferencesContext = voiceAssistantPopupActivity.getApplicationContext();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preferencesContext).edit();
                editor.putBoolean("VOICE_ASSISTANT_POPUP_ACCEPTED", true);
                // apply writes in the background, so the switch to SplashActivity does not wait
                // for storage.
                editor.apply();
                voiceAssistantPopupActivity.startActivity(new Intent(voiceAssistantPopupActivity, SplashActivity.class));
                voiceAssistantPopupActivity.finish();
                break;
            default:
                VoiceNotInstalledActivity voiceNotInstalledActivity = (VoiceNotInstalledActivity) target;
                // Asks the engine named by the TTS_PACKAGE extra to install its speech data, in a
                // new task; when the extra is missing, setPackage gets null and any engine that
                // handles the action may respond.
                Intent installIntent = new Intent("android.speech.tts.engine.INSTALL_TTS_DATA");
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setPackage(voiceNotInstalledActivity.getIntent().getStringExtra("TTS_PACKAGE"));
                // When no activity handles the action, the exception is caught and the screen
                // still closes.
                try {
                    voiceNotInstalledActivity.startActivity(installIntent);
                } catch (ActivityNotFoundException e) {
                }
                voiceNotInstalledActivity.finish();
                // The assistant is marked enabled after the install request, whether or not the
                // installer started.
                VoiceAssistantSettingsManager.setVoiceAssistantEnabled(voiceNotInstalledActivity.getApplicationContext(), true);
                break;
        }
    }
}
