package app.script;

import app.core.Scope;

/** Argument checks of the script interpreter. */
public final class ScriptUtils {
    private ScriptUtils() {
    }

    public static void checkScope(Scope scope) {
        if (scope == null) {
            throw new IllegalStateException("No scope to evaluate in");
        }
    }
}
