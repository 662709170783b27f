package app.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.model.TextHolder;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.operation.Operation;

/**
 * Operation that takes no input and produces the one-time password as a TextHolder.
 */
public abstract class OtpOperation extends Operation<Void, TextHolder> implements operation.OperationListener.Target {

	@FunctionalInterface
	public interface OtpSuccessCallback extends CompletionAction<OtpOperation, TextHolder> {
	}

	@FunctionalInterface
	public interface OtpFailureCallback extends ErrorAction<OtpOperation, ErrorResult> {
	}
}
