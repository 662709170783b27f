package operation;

/**
 * Told how an operation's authorization ended, and hands that on to the operation.
 */
public final class OperationListener {

    public final Target operation;

    public OperationListener(Target operation) {
        this.operation = operation;
    }

    public final void onComplete() {
        operation.complete();
    }

    public final void onError(Throwable error) {
        operation.fail(error);
    }

    /** The operation told: keyoperation.BaseKeyOperation, signbase.AbstractSignOperation. */
    public interface Target {
        void complete();

        void fail(Throwable error);
    }
}
