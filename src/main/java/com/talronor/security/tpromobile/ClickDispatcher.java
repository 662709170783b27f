/*
 * Routes every click to one of eight branches, chosen by the kind fixed at construction, and casts
 * target to the type that branch expects. The branches start a QR scan, confirm a fraud report,
 * switch an authentication package's view, return from a secure message to the main screen, open
 * the token menu, show manual OTP entry, request a fresh OTP, and enable the voice assistant.
 */
package com.talronor.security.tpromobile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;


import addtoken.AddApplicationFragment;
import addtoken.ManualOtpFragment;
import app.core.SectionBinding;
import app.fingerprint.ContextHolder;
import app.pin.DialogClickListener;
import scanner.QrScanner;
import app.securemessage.SecureMessageFragment;
import app.signing.AuthPackageFragment;
import app.signing.SignViewModel;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.main_fragments.TokenMenuBottomSheetDialogFragment;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpViewModel;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistant;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantPopupActivity;
import com.talronor.security.tpromobile.voiceassistant.VoiceAssistantSettingsManager;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher(int caseNumber, Object targetInstance) {
        kind = caseNumber;
        target = targetInstance;
    }

    @Override
    public void onClick(View v) {
        // Kinds 0 to 6 have their own branches; any other value, such as 7 or -1, runs the
        // voice-assistant branch.
        switch (kind) {
            case 0: executeCase0(v); break;
            case 1: executeCase1(v); break;
            case 2: executeCase2(v); break;
            case 3: executeCase3(v); break;
            case 4: executeCase4(v); break;
            case 5: executeCase5(v); break;
            case 6: executeCase6(v); break;
            default: executeDefault(v); break;
        }
    }

    private void executeCase0(View v) {
        TokenActivity tokenActivity = (TokenActivity) target;
        QrScanner scanner = tokenActivity.qrScanner;
        // Without a scanner the click does nothing; otherwise the scan result comes back through
        // scanLauncher's callback.
        if (scanner != null) {
            Intent intent = scanner.createIntent(tokenActivity);
            tokenActivity.scanLauncher.launch(intent,
                    tokenActivity.getLaunchOptions());
        }
    }

    private void executeCase1(View v) {
        AuthActivity act = (AuthActivity) target;
        ContextHolder holder = act.contextHolder;
        SignViewModel viewModel = act.signViewModel;
        // The report action is built first but runs only through the OK button's listener. Cancel
        // has no listener, so it just dismisses the dialog.
        androidx.emoji2.text.l_2 fraudReportAction = new androidx.emoji2.text.l_2(3, viewModel);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(holder.context);
        builder.setTitle(R.string.title_confirm);
        builder.setMessage(R.string.message_confirm_fraud_report);
        builder.setPositiveButton(R.string.ok, new DialogClickListener(1, fraudReportAction));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void executeCase2(View v) {
        // Selects the left side of the two-button control: it hides the container, shows the
        // content, and styles action as selected and panel as unselected, taking colors and
        // drawables from the clicked view's context.
        AuthPackageFragment fragment = (AuthPackageFragment) target;
        ((androidx.appcompat.widget.n_2) fragment.binding.container).c().setVisibility(View.GONE);
        ((SectionBinding) fragment.binding.content).layout.setVisibility(View.VISIBLE);
        ((Button) fragment.binding.action).setBackground(
                androidx.core.content.ContextCompat.getDrawable(v.getContext(), R.drawable.compound_button_left_clicked));
        ((Button) fragment.binding.action).setTextColor(androidx.core.content.ContextCompat
                .getColor(v.getContext(), R.color.color_primary));
        ((Button) fragment.binding.panel).setBackground(
                androidx.core.content.ContextCompat.getDrawable(v.getContext(), R.drawable.compound_button_right));
        ((Button) fragment.binding.panel).setTextColor(androidx.core.content.ContextCompat
                .getColor(v.getContext(), R.color.color_accent));
    }

    private void executeCase3(View v) {
        SecureMessageFragment fragment = (SecureMessageFragment) target;
        androidx.fragment.app.FragmentActivity hostActivity = fragment.getActivity();
        // Acts only when the host is SecureMessageActivity; in that case it starts MainActivity
        // without finishing the current screen.
        if (hostActivity instanceof SecureMessageActivity) {
            Context context = (SecureMessageActivity) hostActivity;
            context.startActivity(new Intent(context, MainActivity.class));
        }
    }

    private void executeCase4(View v) {
        TokenMenuBottomSheetDialogFragment.handleMenuClick((TokenMenuBottomSheetDialogFragment) target);
    }

    private void executeCase5(View v) {
        AddApplicationFragment fragment = (AddApplicationFragment) target;
        androidx.fragment.app.FragmentManager fragmentManager = fragment.getParentFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        ManualOtpFragment otpFragment = new ManualOtpFragment();
        // Adding the replacement to the back stack lets Back return to AddApplicationFragment.
        // commit schedules the change rather than applying it immediately.
        fragmentTransaction.replace(R.id.contentFrame,
                otpFragment, null);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void executeCase6(View v) {
        OtpFragment fragment = (OtpFragment) target;
        // The old code and copy button are cleared before the request, so a stale OTP is never
        // shown while the progress bar runs. The last request is then repeated.
        fragment.disableCopyButton();
        fragment.binding.otpText.setText("");
        fragment.binding.progressBar.setVisibility(View.VISIBLE);
        OtpViewModel viewModel = fragment.viewModel;
        viewModel.requestOtp(viewModel.lastRequest);
    }

    private void executeDefault(View v) {
        VoiceAssistantPopupActivity act = (VoiceAssistantPopupActivity) target;
        // prepare runs before isReady is checked, so readiness reflects the state after
        // preparation.
        VoiceAssistant.getInstance(act.getApplicationContext()).prepare();
        // If the assistant is not ready, the popup stays open and no setting or preference is
        // written.
        if (!VoiceAssistant.getInstance(act.getApplicationContext()).isReady()) {
            VoiceAssistant.getInstance(act.getApplicationContext()).showUnavailable();
        } else {
            VoiceAssistant.getInstance(act.getApplicationContext()).speak(act.getResources().getString(R.string.message_voice_assistant_welcome), null, true);
            VoiceAssistantSettingsManager.setVoiceAssistantEnabled(act.getApplicationContext(), true);
            Context applicationContext = act.getApplicationContext();
            SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(
                    applicationContext);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            // Records acceptance in the default preferences; apply writes the change
            // asynchronously.
            prefsEditor.putBoolean("VOICE_ASSISTANT_POPUP_ACCEPTED", true);
            prefsEditor.apply();
            // Restarts from SplashActivity and closes the popup, so Back does not return to it.
            act.startActivity(new Intent(act, SplashActivity.class));
            act.finish();
        }
    }
}
