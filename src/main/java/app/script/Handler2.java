package app.script;

import app.core.Scope;
import interpreter.Value;

/** Binds a value under the handler's name in its scope and returns that scope. */
public interface Handler2 {
    Scope resolveHandler(Value action);
}
