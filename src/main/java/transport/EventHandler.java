/*
 * Schedules transport events, optionally with a callback for errors.
 */
package transport;

public interface EventHandler<T> {
    void schedule(TransportEvent transportEvent);

    void scheduleWithCallback(TransportEvent transportEvent, ErrorCallback errorCallback);
}
