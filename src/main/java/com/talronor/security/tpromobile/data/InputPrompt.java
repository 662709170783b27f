package com.talronor.security.tpromobile.data;

import android.content.Context;

/**
 * One step of the transfer validation wizard: what the user is asked for, what the input field
 * shows, and whether the entered value is complete and valid.
 */
public abstract class InputPrompt {

    /** The hint of the input field. */
    public abstract String getPrompt(Context context);

    /** The text the input field shows for the value entered so far. */
    public abstract String getOutput(Context context);

    /** Takes the whole text typed so far for this prompt (the input buffer, not one key). */
    public abstract void applyInput(StringBuilder input);

    /** Whether the value still has parts the user has to enter. */
    public abstract boolean needsMoreInput();

    /** Whether the complete value is acceptable. */
    public abstract boolean validate();
}
