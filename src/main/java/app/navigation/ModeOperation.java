package app.navigation;

/** Opens the token list in a mode: 1 = the applications, 0 = authenticate. */
public final class ModeOperation implements Operation {
    public final int mode;

    public ModeOperation(int mode) {
        this.mode = mode;
    }
}
