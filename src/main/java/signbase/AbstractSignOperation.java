package signbase;

import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.util.concurrent.Executor;

import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.operation.AuthOperation;
import app.operation.StepRequest;
import app.sign.SignDataHolder;
import app.sign.SignOperation;
import operation.OperationListener;

/**
 * A signing run by its strategy: the strategy is prepared, the authorization request is handed to
 * authCallback, and once the app answers it the strategy is authorized and ended, giving the
 * SignResult. The factory sets strategy, authCallback, executor and scheduler; execute sets
 * resultForwarder and errorHandler.
 */
public abstract class AbstractSignOperation extends SignOperation implements OperationListener.Target {

    public SignDataHolder strategy;
    /** Told of the authorization request: (the request, the request as its event). */
    public AuthOperation.Listener authCallback;
    /** Runs the strategy's steps. */
    public Executor executor;
    /** Delivers the result or the error to the callbacks. */
    public Executor scheduler;
    public CompletionAction resultForwarder;
    public ErrorAction errorHandler;
    public volatile boolean running;

    public abstract AuthMethod getAuthMethod();

    /** The pending authorization request of this signing. */
    public final SignRequest createAuthOperation() {
        return new SignRequest(getAuthMethod());
    }

    /** Signs for a caller that waits: runs the authorization and ends the strategy when it is done. */
    public final SignResult buildResult() throws ErrorResult {
        OperationListener.Waiter waiter = new OperationListener.Waiter();
        createAuthOperation().start(new OperationListener(waiter));
        waiter.await();
        return (SignResult) strategy.end();
    }

    /** Told when the strategy is authorized: it is ended and the SignResult goes to resultForwarder. */
    @Override
    public final void complete() {
        final SignResult result;
        try {
            result = (SignResult) strategy.end();
        } catch (ErrorResult error) {
            fail(error);
            return;
        }
        running = false;
        scheduler.execute(() -> resultForwarder.onSuccess(this, result));
    }

    /** Told when a step failed or the request was cancelled: the error goes to errorHandler. */
    @Override
    public final void fail(Throwable error) {
        running = false;
        final ErrorResult result = toErrorResult(error);
        scheduler.execute(() -> errorHandler.onError(this, result));
    }

    static ErrorResult toErrorResult(Throwable error) {
        return error instanceof ErrorResult ? (ErrorResult) error : new ErrorUnknownError(error);
    }

    /**
     * The request handed to authCallback: prepares the strategy on start; proceed or completeAuth
     * authorize it and tell the listener, cancel or rejectAuth end it with ErrorOperationCancelled.
     */
    public final class SignRequest extends StepRequest implements AuthOperation.Event {

        SignRequest(AuthMethod authMethod) {
            super(authMethod);
        }

        public final void start(final OperationListener listener) {
            begin(listener);
        }

        @Override
        protected Executor executor() {
            return executor;
        }

        @Override
        protected void prepareStep() throws ErrorResult {
            strategy.prepare();
        }

        @Override
        protected void authorizeStep(SecureData secret) throws ErrorResult {
            strategy.setAuthorization(secret, null);
        }

        @Override
        protected void onPrepared() {
            // Asked on the scheduler (the main thread): the app answers with its PIN or fingerprint screens.
            scheduler.execute(() -> authCallback.onEvent(this, this));
        }

        @Override
        public final void rejectAuth() {
            cancel();
        }

        @Override
        public final void cancel() {
            strategy.cancel();
            listener.onError(new ErrorOperationCancelled());
        }
    }
}
