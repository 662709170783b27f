package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared executor the key, sign and DTO operations run their blocking work on: a pool of
 * background threads, created once.
 */
public final class DefaultExecutor implements Executor {

    public static final DefaultExecutor INSTANCE = new DefaultExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    private DefaultExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
