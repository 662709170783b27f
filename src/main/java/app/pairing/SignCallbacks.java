/*
 * Gives sign flows access to an HTTP client and the pairing session, and declares callback types
 * that fix SignCallbacks as the source of generic success, completion and error actions with
 * specific payloads.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.VersionsInfoResponseData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import app.network.HttpClient;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.actions.SuccessAction;

public interface SignCallbacks {

	HttpClient getWebClient();

	PairingSession2 getTokenManager();

	@FunctionalInterface
	public interface StringCallback extends CompletionAction<SignCallbacks, String> {
	}

	/**
	 * Completion action carrying generated key data; KeyDataConsumer implements it.
	 */
	@FunctionalInterface
	public interface KeyDataCallback extends CompletionAction<SignCallbacks, KeyData> {
	}

	/**
	 * Combines the success, completion and error callbacks.
	 */
	public interface SignCallbackSet extends VoidErrorCallback, VoidCallback, ErrorCallback {
	}

	@FunctionalInterface
	public interface VoidCallback extends CompletionAction<SignCallbacks, Void> {
	}

	/**
	 * Success action carrying Void, so it reports an outcome without a value.
	 */
	@FunctionalInterface
	public interface VoidErrorCallback extends SuccessAction<SignCallbacks, Void> {
	}

	@FunctionalInterface
	public interface VersionsCallback extends CompletionAction<SignCallbacks, VersionsInfoResponseData> {
	}

	@FunctionalInterface
	public interface ErrorCallback extends ErrorAction<SignCallbacks, ErrorResult> {
	}

}
