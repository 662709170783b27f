/*
 * Callback receiving an exception, passed alongside events to scheduleWithCallback.
 */
package transport;

public interface ErrorCallback {
    void onError(Exception exc);
}
