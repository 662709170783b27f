package app.session;

import java.util.HashMap;
import java.util.Map;

/** Keeps a session's options by name. */
public final class SessionHolder {
    public final Map<String, Object> options = new HashMap<>();
}
