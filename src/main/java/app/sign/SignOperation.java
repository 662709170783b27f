/*
 * An abstract operation that produces a SignResult. run returns it directly, and execute reports
 * the result or an ErrorResult to callbacks typed with the SignOperation itself.
 */
package app.sign;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.operation.Operation;

public abstract class SignOperation extends Operation<Void, SignResult> {
    public abstract SignResult run() throws ErrorResult;
    public abstract void execute(ResultCallback success, ErrorCallback error);

    @FunctionalInterface
    public interface ResultCallback extends CompletionAction<SignOperation, SignResult> {}

    @FunctionalInterface
    public interface ErrorCallback extends ErrorAction<SignOperation, ErrorResult> {}
}
