package app.timer;

/** Told the seconds left each time a countdown ticks. */
public interface CountdownListener {
    void updateCountdown(int remaining);
}
