package app.operation;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

/**
 * The authorization a running operation waits for. The operation hands it to the app's Listener
 * (with the key's auth method), and the app answers with exactly one of the calls below, which
 * resumes or ends the operation.
 */
public abstract class AuthOperation {

    public final AuthMethod authMethod;

    protected AuthOperation(AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    /** Goes on without a secret: the step authorizes itself (fingerprint prompt) or needs none. */
    public abstract void proceed();

    /** Goes on with the secret the user entered (the PIN). */
    public abstract void completeAuth(SecureData secret);

    /** Ends the operation: it cannot be authorized this way (no key for the auth method). */
    public abstract void rejectAuth();

    /** The user cancelled the authorization; the operation ends cancelled. */
    public abstract void cancel();

    /** Told by the operation when it needs authorization: (the AuthOperation, what it waits for). */
    public interface Listener {
        void onEvent(Object operation, Object event);
    }

    /** What a Listener is told about: the second argument of onEvent. Its users read nothing from it. */
    public interface Event {
    }

    /** What an operation's callback gets with the AuthOperation; its users read nothing from it. */
    public interface Outcome {
    }

    /**
     * Takes the pending authorization of a running operation (first argument) together with the
     * operation's Callback (second argument) and hands it to the app.
     */
    public interface Handler {
        void handle(Object source, Object result);
    }

    /** The operation's authorization callback (authCallback): it is handled as a Handler. */
    public interface Callback extends Handler {
    }

    /** Handed a pending request to authorize: answers it through completeAuth or rejectAuth. */
    public interface ResultHandler {
        void handle(AuthOperation request, ErrorHandler error);
    }

    /** The side of a request that is told of its failure. */
    public interface ErrorHandler {
    }
}
