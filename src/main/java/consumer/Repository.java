package consumer;

/**
 * Receives one value (a callback taking what an operation produced).
 */
public interface Repository<T> {

    void accept(T value);
}
