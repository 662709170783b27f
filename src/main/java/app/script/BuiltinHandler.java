package app.script;

/** One of the script interpreter's command groups, picked by kind (see CommandHandler). */
public final class BuiltinHandler extends CommandHandler {
    public BuiltinHandler(int kind) {
        super(kind);
    }
}
