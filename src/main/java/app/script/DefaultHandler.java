package app.script;

/** One of the script interpreter's command groups, picked by kind (see CommandHandler). */
public final class DefaultHandler extends CommandHandler {
    public DefaultHandler(int kind) {
        super(kind);
    }
}
