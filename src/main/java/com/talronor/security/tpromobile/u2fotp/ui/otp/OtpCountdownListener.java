package com.talronor.security.tpromobile.u2fotp.ui.otp;

import app.timer.CountdownListener;

/** Shows the seconds left of the code on screen on each tick of its countdown. */
public final class OtpCountdownListener implements CountdownListener {
    public final OtpFragment fragment;

    public OtpCountdownListener(OtpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void updateCountdown(int remaining) {
        fragment.binding.remainingTimeText.setText(String.valueOf(remaining));
    }
}
