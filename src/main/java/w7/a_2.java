package w7;

/**
 * Holds the receiver that events are passed on to.
 */
public final class a_2 {
    public final y7.a_2 a;

    public a_2(y7.a_2 a) {
        this.a = a;
    }
}
