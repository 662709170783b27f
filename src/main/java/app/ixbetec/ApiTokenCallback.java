/*
 * Completion step after an API-token request. On success it stores the captured web token and,
 * only if storing works, starts proof-of-possession signing on the view model. A storage failure
 * goes to errorResult instead.
 */
package app.ixbetec;

import app.callback.CompletionAction;
import storage.TokenStorage;

import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

public final class ApiTokenCallback implements CompletionAction {
    /**
     * All four fields are fixed at construction and passed unchanged to storage and to
     * signProofOfPossession.
     */
    public final TokenViewModel viewModel;
    public final WebTokenData tokenData;
    public final androidx.core.util.Consumer resultListener;
    public final AuthMethod authMethod;

    public ApiTokenCallback(androidx.core.util.Consumer resultListener, AuthMethod authMethod, WebTokenData tokenData, TokenViewModel viewModel) {
        this.viewModel = viewModel;
        this.tokenData = tokenData;
        this.resultListener = resultListener;
        this.authMethod = authMethod;
    }

    @Override
    public final void onSuccess(Object o, Object o1) {
        // The arguments are cast to ApiTokenManager and APITokenResponseData, so other types throw
        // ClassCastException before anything is stored.
        ApiTokenManager apiTokenManager = (ApiTokenManager) o;
        APITokenResponseData apiTokenData = (APITokenResponseData) o1;
        // A new TokenStorage is built on each call from the view model's Application.
        TokenStorage storage = new TokenStorage(viewModel.getApplication());
        try {
            // Order matters: signing is reached only if save returns normally, and the error is
            // passed on when it throws.
            storage.save(tokenData);
            viewModel.signProofOfPossession(resultListener, authMethod, tokenData);
        } catch (ErrorCannotSaveInStorage e) {
            // a token that cannot be stored is not signed
            viewModel.errorResult.postValue(e);
        }
    }
}
