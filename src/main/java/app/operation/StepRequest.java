package app.operation;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import java.util.concurrent.Executor;

import operation.OperationListener;

/**
 * The authorization request of an operation run by one step: begin(listener) prepares the step on
 * the executor and then asks for the authorization (onPrepared); proceed or completeAuth authorize
 * the step on the executor and then tell the listener (onAuthorized). A failing step goes to the
 * listener's onError.
 */
public abstract class StepRequest extends AuthOperation {

    protected OperationListener listener;

    protected StepRequest(AuthMethod authMethod) {
        super(authMethod);
    }

    /** Runs the step's work. */
    protected abstract Executor executor();

    protected abstract void prepareStep() throws ErrorResult;

    protected abstract void authorizeStep(SecureData secret) throws ErrorResult;

    /** The step is prepared: the authorization is asked for. */
    protected abstract void onPrepared();

    /** The step is authorized. */
    protected void onAuthorized() {
        listener.onComplete();
    }

    protected final void begin(final OperationListener listener) {
        this.listener = listener;
        executor().execute(() -> {
            try {
                prepareStep();
            } catch (ErrorResult error) {
                listener.onError(error);
                return;
            }
            onPrepared();
        });
    }

    @Override
    public final void proceed() {
        completeAuth(null);
    }

    @Override
    public final void completeAuth(final SecureData secret) {
        executor().execute(() -> {
            try {
                authorizeStep(secret);
            } catch (ErrorResult error) {
                listener.onError(error);
                return;
            }
            onAuthorized();
        });
    }
}
