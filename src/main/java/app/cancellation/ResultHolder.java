package app.cancellation;

/**
 * Cancellation signal of a biometric authentication: cancel() marks it cancelled and runs the
 * listener the prompt registered (which dismisses the prompt); reset() makes it usable again.
 */
public final class ResultHolder {
    public boolean cancelled;
    public Runnable cancelListener;

    public final void setCancelListener(Runnable cancelListener) {
        synchronized (this) {
            this.cancelListener = cancelListener;
            if (!cancelled || cancelListener == null) {
                return;
            }
        }
        cancelListener.run();
    }

    public final void cancel() {
        Runnable listener;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            listener = cancelListener;
        }
        if (listener != null) {
            listener.run();
        }
    }

    public final synchronized void reset() {
        cancelled = false;
        cancelListener = null;
    }
}
