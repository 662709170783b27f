/*
 * Receives a generated key on success, adds it to the held web token and then completes the held
 * observer; the session passed to onSuccess is not used.
 */
package app.pairing;

import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.CompletableObserver;

public final class KeyDataConsumer implements SignCallbacks.KeyDataCallback {

	public final WebTokenData webToken;
	public final CompletableObserver onDone;

	public KeyDataConsumer(WebTokenData webToken, CompletableObserver onDone) {
		this.webToken = webToken;
		this.onDone = onDone;
	}

	@Override
	public final void onSuccess(SignCallbacks session, KeyData keyData) {
		webToken.addKey(keyData);
		onDone.onComplete();
	}
}
