package app.core;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * View binding of layout otp_fragment. The OTP screen reads its views under two sets of names:
 * the layout's (rootView, calculatingOtp, ...) and the shorter ones the code showing the OTP uses
 * (root, hintView, ...); both name the same views.
 */
public final class OtpFragmentBinding {
    public final ConstraintLayout rootView;
    public final ProgressBar calculatingOtp;
    public final FloatingActionButton fabRefresh;
    public final ProgressBar progressBarRemainingTime;
    public final RelativeLayout rlCopyCode;
    public final TextView textViewOTPCode;
    public final TextView textViewRemainingTime;

    public final ConstraintLayout root;
    public final ProgressBar hintView;
    public final ProgressBar progressBar;
    public final RelativeLayout copyButton;
    public final TextView otpText;
    public final TextView remainingTimeText;

    public OtpFragmentBinding(ConstraintLayout rootView, ProgressBar calculatingOtp, FloatingActionButton fabRefresh,
                              ProgressBar progressBarRemainingTime, RelativeLayout rlCopyCode, TextView textViewOTPCode,
                              TextView textViewRemainingTime) {
        this.rootView = rootView;
        this.calculatingOtp = calculatingOtp;
        this.fabRefresh = fabRefresh;
        this.progressBarRemainingTime = progressBarRemainingTime;
        this.rlCopyCode = rlCopyCode;
        this.textViewOTPCode = textViewOTPCode;
        this.textViewRemainingTime = textViewRemainingTime;
        this.root = rootView;
        this.hintView = calculatingOtp;
        this.progressBar = progressBarRemainingTime;
        this.copyButton = rlCopyCode;
        this.otpText = textViewOTPCode;
        this.remainingTimeText = textViewRemainingTime;
    }
}
