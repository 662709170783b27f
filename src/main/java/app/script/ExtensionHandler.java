package app.script;

/** One of the script interpreter's command groups, picked by kind (see CommandHandler). */
public final class ExtensionHandler extends CommandHandler {
    public ExtensionHandler(int kind) {
        super(kind);
    }
}
