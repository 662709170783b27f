package app.encoders;

/**
 * Where LanguageEventTask takes the stored result from (ResultHolder), and what the client's
 * Consumer is handed once the holder's event is set.
 */
public interface EventSource {
}
