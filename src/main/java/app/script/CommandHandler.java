package app.script;

import java.util.ArrayList;
import java.util.List;

import app.core.Scope;
import com.google.android.gms.internal.measurement.zzbl;
import interpreter.Value;

/**
 * Evaluates the commands it lists (MessageRouter registers it under each command's name). This
 * app defines no script commands, so the lists stay empty and every call reaches the router's
 * fallback handler, which rejects it.
 */
public abstract class CommandHandler {
    public final List<zzbl> commands = new ArrayList<>();
    public final int kind;

    protected CommandHandler(int kind) {
        this.kind = kind;
    }

    public Value evaluate(String name, Scope scope, ArrayList arguments) {
        throw new IllegalArgumentException("Command not supported: " + name);
    }
}
