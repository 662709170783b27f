package breadcrumbs;

import android.os.Bundle;

import events.EventReceiver;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logs an app-exception event through the "clx" analytics logger and waits (500 time units at most)
 * until analytics hands the "_ae" event back, so it is recorded before the process goes on.
 */
public final class EventLogger {
    public final EventReceiver logger;
    public final TimeUnit unit;
    private volatile CountDownLatch latch;

    public EventLogger(EventReceiver logger, TimeUnit unit) {
        this.logger = logger;
        this.unit = unit;
    }

    public void logEvent(Bundle params) throws InterruptedException {
        latch = new CountDownLatch(1);
        logger.onEvent(params);
        latch.await(500, unit);
        latch = null;
    }

    /** An event analytics handed back: "_ae" releases a waiting logEvent. */
    public void onEvent(String name) {
        CountDownLatch waiting = latch;
        if ("_ae".equals(name) && waiting != null) {
            waiting.countDown();
        }
    }
}
