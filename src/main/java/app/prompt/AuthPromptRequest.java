package app.prompt;

import auth.AuthMessage;

/**
 * Asks the waiting operation to go on with its own default prompt: the app adds nothing to it.
 */
public final class AuthPromptRequest extends AuthMessage {
}
