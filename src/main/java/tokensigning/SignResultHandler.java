/*
 * Success callback of the token signing flow: it copies the API tokens from the server response
 * into the web token, persists the manager's current token data through TokenStorage, and reports
 * to the Completable emitter.
 */
package tokensigning;

import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import io.reactivex.rxjava3.core.CompletableEmitter;

import app.callback.CompletionAction;

public final class SignResultHandler implements CompletionAction {

    public final TokenStorage tokenHolder;
    public final WebTokenData token;
    public final CompletableEmitter listener;

    public SignResultHandler(TokenStorage tokenHolder, WebTokenData token, CompletableEmitter listener) {
        this.tokenHolder = tokenHolder;
        this.token = token;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response, Object regData) {

        // Only the second argument is used; it must be an APITokenResponseData or the cast throws
        // ClassCastException.
        APITokenResponseData tokenResponse = (APITokenResponseData) regData;
        token.setApiTokens(tokenResponse.toApiTokens());

        try {

            // Persists the token data fetched again from the manager, not the token field; any of
            // the three storage errors is passed to onError.
            tokenHolder.saveToken((WebTokenData) tokenHolder.manager.getTokenManager().getTokenData());

        } catch (ErrorElementNotFoundInStorage
                | ErrorCannotReadFromStorage
                | ErrorCannotSaveInStorage error) {

            listener.onError(error);
        }

        listener.onComplete();
    }
}
