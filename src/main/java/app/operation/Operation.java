package app.operation;

import com.talronor.security.tpromobile.OperationContext;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

/**
 * An operation that takes an input of type I and produces a result of type O.
 */
public abstract class Operation<I, O> {

    /** Asked to authorize a prepared step: (the pending authorization, the callback told of the outcome). */
    public AuthOperation.Handler authHandler;

    /** What checks the user's secret for this operation. */
    public Engine engine;

    /** The step this operation runs. */
    public Step<?> step;

    /** The operation's step, to be handed to the user for authorization (it is prepared then). */
    public Step<?> prepare() {
        return step;
    }

    /** Checks a secret and tells the callback the outcome. */
    public interface Engine {
        void authenticate(SecureData secret, Object callback) throws ErrorResult;
    }

    /**
     * The data an operation works on, in three steps: prepare it, then either end it (giving the
     * result, of type T) or cancel it.
     */
    public interface Data<T> {
        void prepare() throws ErrorResult;

        void cancel();

        Object end() throws ErrorResult;
    }

    /**
     * One step of an operation that needs authorization: prepared, then given the user's
     * authorization (a PIN, or none for a step that authorizes itself), then ended with its result
     * of type T, or cancelled.
     */
    public interface Step<T> extends Data<T> {
        void setAuthorization(SecureData authorization, OperationContext context) throws ErrorResult;

        @Override
        T end() throws ErrorResult;
    }
}
