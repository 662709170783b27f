package messaging;

/** A queued topic operation, "S" (subscribe) or "U" (unsubscribe), stored as "S!topic". */
public final class TopicOperation {
    public final String operation;
    public final String topic;
    public final String serialized;

    public TopicOperation(String operation, String topic) {
        this.operation = operation;
        this.topic = topic;
        this.serialized = operation + "!" + topic;
    }
}
