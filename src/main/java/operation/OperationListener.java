package operation;

import keyoperation.BaseKeyOperation;

/**
 * Told how a key operation's authorization ended, and hands that on to the operation.
 */
public final class OperationListener {

    public final BaseKeyOperation operation;

    public OperationListener(BaseKeyOperation operation) {
        this.operation = operation;
    }

    public final void onComplete() {
        operation.complete();
    }

    public final void onError(Throwable error) {
        operation.fail(error);
    }
}
