/*
 * Callback interface whose accept method receives one EventSource, such as a ResultHolder.
 */
package app.encoders;

public interface Consumer {
    void accept(EventSource currentEvent);
}
