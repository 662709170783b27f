package app.providers;

/** Makes the store that keeps a session's options. */
public interface Provider {
    Object createOptionsStore();
}
