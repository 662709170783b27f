package app.transport.store;

/** Opens the event store inside the store's critical section; returns what the store gives. */
public interface StoreOpener {
    Object open();
}
