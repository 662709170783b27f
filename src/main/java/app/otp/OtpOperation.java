package app.otp;

import com.talronor.security.tpromobile.operations.ErrorResult;

import app.model.TextHolder;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.operation.Operation;
import app.operation.AuthOperation;
import app.operation.StepRequest;

import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

import java.util.concurrent.Executor;

import operation.OperationListener;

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

	/** The OTP step: prepared, authorized, then ended with the code. */
	public OtpCalculation calculation;
	/** Asked for the authorization with the pending request (onEvent(request, request)). */
	public AuthOperation.Listener callback;
	/** Runs the steps. */
	public Executor executor;
	/** Runs resultListener / errorListener. */
	public Executor scheduler;
	/** Told the code: onSuccess(this, TextHolder). */
	public CompletionAction resultListener;
	/** Told the failure: onError(this, ErrorResult). */
	public ErrorAction errorListener;
	/** When set, the code is computed as soon as the step is authorized. */
	public boolean autoComplete;
	public volatile boolean running;

	public abstract AuthMethod getAuthMethod();

	/** A new run of this operation; its run(listener) starts it. */
	public final OtpRequest start() {
		return new OtpRequest(getAuthMethod());
	}

	/** Authorized: ends the step and hands the code to resultListener (operation.OperationListener.Target's). */
	public final void complete() {
		executor.execute(() -> {
			final TextHolder code;
			try {
				code = calculation.end();
			} catch (ErrorResult error) {
				fail(error);
				return;
			}
			running = false;
			scheduler.execute(() -> resultListener.onSuccess(this, code));
		});
	}

	/** A step failed: the error (an ErrorResult, else wrapped) goes to errorListener (OperationListener.Target's). */
	public final void fail(final Throwable error) {
		running = false;
		final ErrorResult result = error instanceof ErrorResult ? (ErrorResult) error : new ErrorUnknownError(error);
		scheduler.execute(() -> errorListener.onError(this, result));
	}

	/**
	 * The pending authorization of one run: run(listener) prepares the step and asks callback for
	 * the authorization; the answer (proceed / completeAuth) authorizes the step and tells the
	 * listener.
	 */
	public final class OtpRequest extends StepRequest implements AuthOperation.Event, AuthOperation.Outcome {

		OtpRequest(AuthMethod authMethod) {
			super(authMethod);
		}

		public final void run(final OperationListener listener) {
			running = true;
			begin(listener);
		}

		@Override
		protected Executor executor() {
			return executor;
		}

		@Override
		protected void prepareStep() throws ErrorResult {
			calculation.prepare();
		}

		@Override
		protected void authorizeStep(SecureData secret) throws ErrorResult {
			calculation.setAuthorization(secret, null);
		}

		@Override
		protected void onPrepared() {
			scheduler.execute(() -> callback.onEvent(this, this));
		}

		@Override
		protected void onAuthorized() {
			if (autoComplete) {
				listener.onComplete();
			}
		}

		@Override
		public final void rejectAuth() {
			calculation.cancel();
			listener.onError(new com.talronor.security.tpromobile.operations.ErrorOperationCancelled());
		}

		@Override
		public final void cancel() {
			calculation.cancel();
			running = false;
		}
	}
}
