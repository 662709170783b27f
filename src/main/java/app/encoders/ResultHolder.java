/*
 * Pairs a given store with an EventBuilder that starts empty. Constructing one also calls
 * SingletonHolder.getInstance().
 */
package app.encoders;

public final class ResultHolder implements EventSource {
    public EventBuilder event = new EventBuilder();
    public final androidx.fragment.app.j0_2 store;

    public ResultHolder(final androidx.fragment.app.j0_2 store) {
        this.store = store;
        SingletonHolder.getInstance();
    }
}
