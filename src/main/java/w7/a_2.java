package w7;

/**
 * Holds the receiver that events are passed on to.
 */
public final class a_2 {
    public final events.EventReceiver a;

    public a_2(events.EventReceiver a) {
        this.a = a;
    }
}
