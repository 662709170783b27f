package app.messaging;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;

/**
 * Requests still running, by key, so a second identical request joins the first; MessageRouter.then
 * drops the entry when the task finishes.
 */
public final class RequestRegistry {
    public final Map<String, Task> pendingRequests = new HashMap<>();
}
