package app.callback;

/**
 * Told that an operation of source completed with value.
 */
@FunctionalInterface
public interface CompletionAction<S, T> {

    void onComplete(S source, T value);
}
