package scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The shared scheduler the key, sign and OTP operations hand their results on with: runs each
 * task on the main thread, created once.
 */
public final class DefaultScheduler implements Executor {

    private static final DefaultScheduler INSTANCE = new DefaultScheduler();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private DefaultScheduler() {
    }

    public static DefaultScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
