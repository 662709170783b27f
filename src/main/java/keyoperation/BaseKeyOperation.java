package keyoperation;

import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import java.util.concurrent.Executor;

import app.callback.CompletionAction;
import app.operation.AuthOperation;
import app.operation.Operation;
import app.operation.StepRequest;
import io.reactivex.rxjava3.functions.Consumer;
import operation.OperationListener;

/**
 * A key operation run by its strategy: the strategy is prepared, authorized (through
 * authRequestHandler when it is password based), then ended, giving the key data. The builder sets
 * strategy, authRequestHandler, executor and scheduler; execute sets resultCallback and
 * errorFunction.
 */
public abstract class BaseKeyOperation extends Operation<Object, KeyData> implements OperationListener.Target {

    public KeyGenStrategy strategy;
    public AuthOperation.ResultHandler authRequestHandler;
    /** Runs the strategy's steps. */
    public Executor executor;
    /** Delivers the result or the error to the callbacks. */
    public Executor scheduler;
    public CompletionAction resultCallback;
    public Consumer<Throwable> errorFunction;
    public volatile boolean running;

    public abstract AuthMethod getAuthMethod();

    public abstract KeyData getKeyData() throws ErrorResult;

    /** Ends the (authorized) strategy and gives its key data. */
    public final KeyData createKeyData() throws ErrorResult {
        return (KeyData) strategy.end();
    }

    /**
     * Runs the operation for a caller that waits (the key tasks' mappers run on an io thread): the
     * strategy is prepared and authorized through authRequestHandler, then its key data is made.
     */
    public final KeyData start() throws ErrorResult {
        OperationListener.Waiter waiter = new OperationListener.Waiter();
        createOperation().start(new OperationListener(waiter));
        waiter.await();
        return getKeyData();
    }

    /** The pending authorization request of this operation. */
    public final KeyRequest createOperation() {
        return new KeyRequest(getAuthMethod());
    }

    /** Told by the listener when the strategy is authorized: the key data goes to resultCallback. */
    public final void complete() {
        final KeyData data;
        try {
            data = getKeyData();
        } catch (ErrorResult error) {
            fail(error);
            return;
        }
        running = false;
        scheduler.execute(() -> resultCallback.onSuccess(this, data));
    }

    /** Told by the listener when a step failed: the error goes to errorFunction. */
    public final void fail(final Throwable error) {
        running = false;
        scheduler.execute(() -> {
            try {
                errorFunction.accept(error);
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
        });
    }

    /** Told that the key was made. */
    public interface KeyCallback extends CompletionAction<BaseKeyOperation, KeyData> {
    }

    /**
     * The request handed to authRequestHandler: prepares the strategy on start, and on completeAuth
     * authorizes it with the secret and tells the listener.
     */
    public final class KeyRequest extends StepRequest implements AuthOperation.ErrorHandler {

        KeyRequest(AuthMethod authMethod) {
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
            if (strategy.isPasswordBased()) {
                authRequestHandler.handle(this, this);
            } else {
                completeAuth(null);
            }
        }

        @Override
        public final void rejectAuth() {
            strategy.cancel();
            listener.onError(new ErrorOperationCancelled());
        }

        @Override
        public final void cancel() {
            strategy.cancel();
            running = false;
            listener.onError(new ErrorOperationCancelled());
        }
    }
}
