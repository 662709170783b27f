package signing;

/** The API whose remote call is running. */
public interface Session {
}
