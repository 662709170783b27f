package consumer;

/**
 * Receives one value (a callback taking what an operation produced). The same role as
 * androidx.core.util.Consumer, which it is, so either kind of callback fits where a Consumer is
 * asked for.
 */
public interface Repository<T> extends androidx.core.util.Consumer<T> {
}
