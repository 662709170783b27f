package app.script;

/** The measurement service's event listener, held by MessageRouter; nothing is called on it. */
public interface ServiceListener {
}
