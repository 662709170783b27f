package scheduling;

import persistence.EventStore;

/** The upload service: it reads the events waiting in its store. */
public final class Service {
    public final EventStore store;

    public Service(EventStore store) {
        this.store = store;
    }
}
