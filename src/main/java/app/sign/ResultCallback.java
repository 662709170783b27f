package app.sign;

/**
 * Receives a value together with the object that produced it.
 */
public interface ResultCallback {
    void onResult(Object source, Object value);
}
