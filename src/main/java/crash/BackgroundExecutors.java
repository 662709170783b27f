/*
 * Runs crash-reporting tasks one at a time, in order, on a single named thread.
 */
package crash;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The crash reporting's background thread. */
public final class BackgroundExecutors {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "crash-reports");
        // Daemon, so this thread never keeps the JVM alive.
        thread.setDaemon(true);
        return thread;
    });
}
