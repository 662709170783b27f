package operations;

import app.operation.AuthOperation;
import app.operation.Operation;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

/** The authorization a prepared step of an operation waits for: the app's answer goes to the step. */
public class PendingAuthOperation extends AuthOperation {

    public final Operation<?, ?> operation;
    public final Operation.Step<?> step;

    public PendingAuthOperation(Operation<?, ?> operation, Operation.Step<?> step) {
        super(null);
        this.operation = operation;
        this.step = step;
    }

    @Override
    public void proceed() {
        completeAuth(null);
    }

    /** Prepares the step and gives it the secret; a step that refuses either ends cancelled. */
    @Override
    public void completeAuth(SecureData secret) {
        try {
            step.prepare();
            step.setAuthorization(secret, null);
        } catch (ErrorResult error) {
            step.cancel();
        }
    }

    @Override
    public void rejectAuth() {
        step.cancel();
    }

    @Override
    public void cancel() {
        step.cancel();
    }
}
