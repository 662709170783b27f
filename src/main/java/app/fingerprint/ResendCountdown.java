package app.fingerprint;

import android.widget.ProgressBar;

/**
 * The state of a "resend" countdown that ResendCountdownTimer drives: the bar that shows the ticks
 * left of duration/interval, the loader view restored when the countdown ends, and the running flag.
 */
public final class ResendCountdown {

    /** The loader view that morphs while the countdown runs and reverts when it ends. */
    public interface LoaderMorph {
        void revert();
    }

    public final LoaderMorph loaderMorph;
    public final ProgressBar progressBar;
    public final long duration;
    public final long interval;
    public int tickCount;
    public boolean timerRunning;

    public ResendCountdown(LoaderMorph loaderMorph, ProgressBar progressBar, long duration, long interval) {
        this.loaderMorph = loaderMorph;
        this.progressBar = progressBar;
        this.duration = duration;
        this.interval = interval;
    }
}
