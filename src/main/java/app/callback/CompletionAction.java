package app.callback;

/**
 * Told that an operation of source finished with value.
 */
@FunctionalInterface
public interface CompletionAction<S, T> {

    void onSuccess(S source, T value);
}
