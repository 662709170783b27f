package fingerprint;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import app.timer.CountdownListener;

/**
 * Counts remainingMillis down to zero in steps of tickMillis, showing the time left of
 * durationMillis on the progress bar. Each tick tells onTickAction the whole seconds left; at zero
 * the timer is finished and onFinishAction is told. The fields are set before start.
 */
public final class CountdownTimer {

    public final ProgressBar progressBar;
    public long tickMillis;
    public CountdownListener onTickAction;
    public ExpiryListener onFinishAction;
    public long durationMillis;
    public long remainingMillis;
    public boolean finished;
    private CountDownTimer timer;

    public CountdownTimer(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** Starts counting from remainingMillis; a timer already counting is stopped first. */
    public final void start() {
        cancel();
        finished = false;
        progressBar.setMax((int) durationMillis);
        timer = new CountDownTimer(remainingMillis, tickMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                progressBar.setProgress((int) millisUntilFinished);
                onTickAction.updateCountdown((int) (millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                remainingMillis = 0L;
                finished = true;
                progressBar.setProgress(0);
                onFinishAction.onExpired();
            }
        };
        timer.start();
    }

    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
