/*
 * Drives a ResendCountdown: each tick moves its progress bar down one step, and finishing reverts
 * the loader and clears the running flag.
 */
package app.fingerprint;

import android.os.CountDownTimer;

public final class ResendCountdownTimer extends CountDownTimer {
    public final ResendCountdown owner;

    public ResendCountdownTimer(ResendCountdown countdown, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = countdown;
    }

    @Override
    public final void onFinish() {
        ResendCountdown countdown = this.owner;
        countdown.loaderMorph.revert();
        countdown.timerRunning = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        ResendCountdown countdown = this.owner;
        // Progress counts down from duration/interval: with 60000 ms and 1000 ms it shows 60, then
        // 59, and so on, since tickCount is read before it is incremented.
        countdown.progressBar.setProgress((int) ((countdown.duration / countdown.interval) - countdown.tickCount));
        this.owner.tickCount++;
    }
}
