/*
 * Routes a view click to one of eleven actions, chosen by the integer kind given at construction
 * and applied to the target passed alongside it. Most branches call straight into the target: they
 * finish or dismiss a screen, save a preference, launch the QR scanner, or turn off the voice
 * assistant setting. The auth branch shows an in-progress state and calls the auth handler after a
 * 500 ms delay, delivered on the main thread. The PIN branch removes the last character from the
 * view model's buffer and publishes the buffer again.
 */
package com.talronor.security.tpromobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import addtoken.AddApplicationFragment;
import app.fingerprint.PinBuffer;
import app.pin2.PinViewModel;
import app.qrscan2.ScannerController;
import app.securemessage.ErrorSecureMessageFragment;
import app.securemessage.SecureMessageViewModel;
import app.signing.TransferPreviewSheet;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.RegistrationActivity;
import com.talronor.security.tpromobile.camera.QRCodeScannerActivity;
import com.talronor.security.tpromobile.copy_otp.CopyOtpPopupActivity;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.main_fragments.TokenMenuBottomSheetDialogFragment;
import com.talronor.security.tpromobile.pin.ui.keyboard.SecureKeyboardFragment;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantSettingsManager;
import com.talronor.security.tpromobile.voiceassistant.VoiceNotInstalledActivity;

import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableDelay;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;

import java.nio.Buffer;
import java.util.concurrent.TimeUnit;

/**
 * Click handler whose action is selected by {@code kind}.
 */
public final class ClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 9 have their own branches, and any other value
     * falls to the scanner-cancel default.
     */
    public final int kind;
    /**
     * Receiver of the action. Each branch casts it to the type it expects, so it must match kind
     * or the click throws ClassCastException.
     */
    public final Object target;

    public ClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View ignoredView) {
        switch (kind) {
            case 0: {
                ((MainActivity) target).updateManager.completeUpdate();
                return;
            }
            case 1: {
                final AuthActivity activity = (AuthActivity) target;
                // Without an authHandler the click does nothing. Otherwise actions are disabled
                // and the result layout switches to the accent-coloured in-progress state before
                // the deferred call.
                if (activity.authHandler != null) {
                    activity.disableActions();
                    ((ProgressBar) activity.binding.resultLayout.progressBar).setVisibility(View.VISIBLE);
                    final View contentLayout = (RelativeLayout) activity.binding.resultLayout.contentLayout;
                    contentLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.color_accent));
                    ((RelativeLayout) activity.binding.resultLayout.contentLayout).setVisibility(View.VISIBLE);
                    ((TextSwitcher) activity.binding.resultLayout.textSwitcher).setText(activity.getString(R.string.operation_in_progress));

                    // Run the authorization after a short delay on the main thread
                    final CompletableDelay delay = (CompletableDelay) io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty.INSTANCE.delay(500L, TimeUnit.MILLISECONDS);
                    final io.reactivex.rxjava3.core.Scheduler scheduler = io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread();
                    // CompletableObserveOn moves the completion of the 500 ms delay onto the
                    // Android main thread, so the callback below runs there.
                    final io.reactivex.rxjava3.core.Completable completable = new CompletableObserveOn(delay, scheduler);
                    // On completion the observer runs CallbackAdapter(2, authHandler). The error
                    // slot takes RxJava's default for a missing error handler.
                    final CallbackCompletableObserver observer = new CallbackCompletableObserver(io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, new CallbackAdapter(2, activity.authHandler));
                    completable.subscribe(observer);
                    // Adding the observer to activity.disposables keeps a handle to it, so the
                    // pending callback can be cancelled together with that collection.
                    activity.disposables.add(observer);
                }
                return;
            }
            case 2: {
                final TransferPreviewSheet sheet = (TransferPreviewSheet) target;
                sheet.dismiss();
                return;
            }
            case 3: {
                final RegistrationActivity activity = (RegistrationActivity) target;
                activity.proceed();
                return;
            }
            case 4: {
                final CopyOtpPopupActivity activity = (CopyOtpPopupActivity) target;
                final SharedPreferences preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity);
                final SharedPreferences.Editor editor = preferences.edit();
                // Stores true under the prefs_copy_otp_info_displayed key in the default
                // preferences. Because apply writes asynchronously, finish does not wait for the
                // write.
                editor.putBoolean(activity.getString(R.string.prefs_copy_otp_info_displayed), true);
                editor.apply();

                activity.finish();
                return;
            }
            case 5: {
                final ErrorSecureMessageFragment fragment = (ErrorSecureMessageFragment) target;
                final androidx.fragment.app.FragmentActivity parentActivity = fragment.getActivity();
                // Only a SecureMessageActivity host with a non-null viewModel gets dismissError.
                // Any other host, or a detached fragment whose getActivity returns null, makes
                // this a no-op.
                if (parentActivity instanceof SecureMessageActivity) {
                    final SecureMessageViewModel model = ((SecureMessageActivity) parentActivity).viewModel;
                    if (model != null) {
                        model.dismissError();
                    }
                }
                return;
            }
            case 6: {
                final TokenMenuBottomSheetDialogFragment fragment = (TokenMenuBottomSheetDialogFragment) target;
                TokenMenuBottomSheetDialogFragment.handleClick(fragment);
                return;
            }
            case 7: {
                final SecureKeyboardFragment fragment = (SecureKeyboardFragment) target;
                // A 20 ms vibration gives key feedback before the buffer is changed.
                fragment.vibrator.vibrate(20);
                final PinViewModel model = fragment.viewModel;
                final PinBuffer buffer = model.state.getValue();

                // A null state skips both the deletion and the re-publish.
                if (buffer != null) {
                    // Remove the last entered character
                    if (buffer.chars.position() > 0) {
                        ((Buffer) buffer.chars).position(buffer.chars.position() - 1);
                    }
                    // LiveData notifies observers on every setValue, so setting the same buffer
                    // object again still updates them. At position 0 nothing is removed, but
                    // observers are still notified.
                    model.state.setValue(buffer);
                }
                return;
            }
            case 8: {
                final AddApplicationFragment fragment = (AddApplicationFragment) target;
                final Intent intent = new Intent(fragment.getContext(), QRCodeScannerActivity.class);
                intent.putExtra("QRCODE_TYPE", QRCodeScannerActivity.RecogniserType.PAIRING);
                // The scanner opens with recogniser type PAIRING under the QRCODE_TYPE extra. It
                // launches only through AddApplicationActivity's scanLauncher, so the result
                // returns there; under any other host nothing is launched.
                if (fragment.getActivity() instanceof AddApplicationActivity) {
                    ((AddApplicationActivity) fragment.getActivity()).scanLauncher.launch(intent, null);
                }
                return;
            }
            case 9: {
                final VoiceNotInstalledActivity activity = (VoiceNotInstalledActivity) target;
                final VoiceAssistantSettingsManager manager = VoiceAssistantSettingsManager.INSTANCE;
                final Context applicationContext = activity.getApplicationContext();
                // Switches the voice assistant setting off using the application context, then
                // closes this screen.
                VoiceAssistantSettingsManager.setVoiceAssistantEnabled(applicationContext, false);
                activity.finish();
                return;
            }
            default:
                // Any kind outside 0 to 9 lands here, so the target must be a ScannerController.
                final ScannerController controller = (ScannerController) target;
                controller.cancel();
        }
    }
}
