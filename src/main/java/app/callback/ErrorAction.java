package app.callback;

/** Told of an error that a source ran into. */
public interface ErrorAction<S, E> {
    void onError(S source, E error);
}
