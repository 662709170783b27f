package operations;

/** Told the result that a source produced. */
public interface ResultListener {
    void handle(Object source, Object result);
}
