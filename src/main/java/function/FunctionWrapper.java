/*
 * Adapts an Rx error consumer to the error callback that kind selects. Any Throwable is turned
 * into an ErrorResult, with other errors wrapped in ErrorUnknownError, and then handed to target.
 */
package function;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;

import app.keygen.ErrorHandler;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Hands an operation's error to target as an ErrorResult. The kind value decides how target is
 * cast: 3 = app.keygen.ErrorHandler.
 */
public final class FunctionWrapper implements Consumer<Throwable> {
    /**
     * Selects how target is cast in accept: only 3 is handled, and any other value throws on the
     * first error.
     */
    public final int kind;
    public final Object target;

    public FunctionWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Throwable error) {
        ErrorResult result;
        if (error instanceof ErrorResult) {
            result = (ErrorResult) error;
        } else {
            result = new ErrorUnknownError(error);
        }
        switch (kind) {
            case 3:
                ((ErrorHandler) target).onError(result);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
