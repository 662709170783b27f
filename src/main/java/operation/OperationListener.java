package operation;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;

import java.util.concurrent.CountDownLatch;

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

    /**
     * The operation told: keyoperation.BaseKeyOperation, signbase.AbstractSignOperation,
     * app.otp.OtpOperation.
     */
    public interface Target {
        void complete();

        void fail(Throwable error);
    }

    /** Told in place of the operation by a caller that waits for the authorization to end. */
    public static final class Waiter implements Target {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Throwable error;

        @Override
        public void complete() {
            done.countDown();
        }

        @Override
        public void fail(Throwable error) {
            this.error = error;
            done.countDown();
        }

        /** Returns once the authorization ended; its error, if any, is thrown as an ErrorResult. */
        public void await() throws ErrorResult {
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ErrorUnknownError(e);
            }
            if (error instanceof ErrorResult) {
                throw (ErrorResult) error;
            }
            if (error != null) {
                throw new ErrorUnknownError(error);
            }
        }
    }
}
