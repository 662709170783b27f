/*
 * Copies one captured OTP to the system clipboard when its view is clicked and confirms it with a
 * brief snackbar. The fragment supplies the clip label and the message strings, and the activity
 * supplies the clipboard service and the snackbar's host view.
 */
package sytenex;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.u2fotp.ui.otp.OtpFragment;
import com.google.android.material.snackbar.Snackbar;

public final class CopyOtpClickListener implements View.OnClickListener {
    public final OtpFragment fragment;
    /**
     * The code is captured when the listener is made, so a click copies this code even if the text
     * on screen changes later.
     */
    public final String otp;
    public final FragmentActivity activity;

    public CopyOtpClickListener(OtpFragment fragment, String otp, FragmentActivity activity) {
        this.fragment = fragment;
        this.otp = otp;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Fragment otpFragment = this.fragment;
        String code = otp;
        FragmentActivity hostActivity = this.activity;
        try {
            ((ClipboardManager) hostActivity.getSystemService("clipboard"))
                    .setPrimaryClip(ClipData.newPlainText(otpFragment.getString(R.string.otp_code), code));
            Snackbar snackbar = Snackbar.make(hostActivity.findViewById(R.id.otp),
                    otpFragment.getString(R.string.otp_code_copied), Snackbar.LENGTH_SHORT);
            snackbar.setAnimationMode(Snackbar.ANIMATION_MODE_FADE);
            // Anchoring keeps the snackbar above the remaining-time view instead of covering it.
            snackbar.setAnchorView(R.id.textViewRemainingTime);
            snackbar.show();
        } catch (Exception e) {
            // copying is best effort, failures are ignored
        }
    }
}
