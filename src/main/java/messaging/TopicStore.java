package messaging;

/** The topic operations still to be done, kept across restarts. */
public final class TopicStore {
    public final PersistedQueue queue;

    public TopicStore(PersistedQueue queue) {
        this.queue = queue;
    }
}
