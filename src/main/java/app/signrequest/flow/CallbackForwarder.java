/*
 * Routes success and error callbacks to a target object selected by the kind code given at
 * construction. onSuccess casts the target, receiver and value to the types that kind expects.
 * Kind 0 tells a Repository that the request was rejected, kind 1 completes a SingleEmitter with
 * the status, kinds 2 and 3 forward to the OTP and sign operation callbacks, and any other kind
 * passes a sign request to a CompletionAction. onError sends the error to a Repository for kind 0
 * and to a CompletableEmitter for every other kind. A target that does not match its kind throws
 * ClassCastException on first use.
 */
package app.signrequest.flow;

import io.reactivex.rxjava3.core.SingleEmitter;
import app.pairing.SignCallbacks;
import io.reactivex.CompletableEmitter;
import consumer.Repository;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import app.callback.CompletionAction;
import app.operation.Operation;

import app.sign2.SignRequestService;

public final class CallbackForwarder implements SignCallbacks.ErrorCallback, CompletionAction {
    public final int kind;
    public final Object target;

    public CallbackForwarder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(Object receiver, Object value) {
        switch (kind) {
            case 0: {
                Repository repository = (Repository) target;
                SignRequestService service = (SignRequestService) receiver;
                Object unit = value;
                // The value is not read; the repository always receives SIGN_REQUEST_REJECTED.
                repository.accept(ServerResponse.SIGN_REQUEST_REJECTED);
                break;
            }

            case 1: {
                SingleEmitter scope = (SingleEmitter) target;
                SignRequestService service = (SignRequestService) receiver;
                SignRequestStatus status = (SignRequestStatus) value;
                scope.onSuccess(status);
                break;
            }

            case 2: {
                // Casting to the OTP callback type checks the target's class at run time, although
                // the call goes through CompletionAction.
                CompletionAction callback = (app.otp.OtpOperation.OtpSuccessCallback) target;
                Operation operation = (Operation) receiver;
                app.model.TextHolder textHolder = (app.model.TextHolder) value;
                callback.onSuccess((app.otp.OtpOperation) operation, textHolder);
                break;
            }

            case 3: {
                CompletionAction callback = (app.sign.SignOperation.ResultCallback) target;
                Operation operation = (Operation) receiver;
                SignResult result = (SignResult) value;
                callback.onSuccess((app.sign.SignOperation) operation, result);
                break;
            }

            // Covers every kind other than 0 through 3.
            default: {
                CompletionAction callback = (CompletionAction) target;
                SignRequestService service = (SignRequestService) receiver;
                SignRequest request = (SignRequest) value;
                callback.onSuccess(service, request);
                break;
            }
        }
    }

    @Override
	public void onError(SignCallbacks service, ErrorResult error) {
		switch (kind) {
			case 0: {
                Repository repository = (Repository) target;
                SignCallbacks callbacks = (SignCallbacks) service;
                repository.accept(error);
                break;
            }

			// Every kind except 0 needs a CompletableEmitter as its target here.
			default: {
                CompletableEmitter consumer = (CompletableEmitter) target;
                SignCallbacks callbacks = (SignCallbacks) service;
				consumer.onError(error);
            }
		}
	}
}
