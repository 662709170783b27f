package app.script;

import java.util.ArrayList;

import interpreter.Value;

/** A call expression of the script interpreter: the command name and its argument expressions. */
public final class FunctionCall implements Value {
    public final String name;
    public final ArrayList arguments;

    public FunctionCall(String name, ArrayList arguments) {
        this.name = name;
        this.arguments = arguments;
    }
}
