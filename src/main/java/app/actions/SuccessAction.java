package app.actions;

/**
 * Told that an operation of source was cancelled by the user, with what it had so far.
 */
@FunctionalInterface
public interface SuccessAction<S, T> {

    void onCancel(S source, T value);
}
