package app.background;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs task listeners off the main thread, on a shared pool of {@code threads} threads. */
public final class BackgroundExecutor implements Executor {
    public final ExecutorService pool;

    public BackgroundExecutor(int threads) {
        this.pool = Executors.newFixedThreadPool(threads);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
