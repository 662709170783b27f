/*
 * On success, posts the saved token to the view model and loads pending requests. The requests are
 * loaded using the token data held by the manager that reported the success, not the tokenData
 * field.
 */
package app.authorization;

import app.callback.CompletionAction;

import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

public final class ManagerTokenSaver implements CompletionAction {

    public final SignRequestViewModel viewModel;

    public final WebTokenData tokenData;

    public ManagerTokenSaver(SignRequestViewModel viewModel, WebTokenData tokenData) {
        this.viewModel = viewModel;
        this.tokenData = tokenData;
    }

    @Override
    public void onSuccess(Object source, Object value) {
        // The success source must be an ApiTokenManager, since its webTokenData drives the
        // pending-request load.
        ApiTokenManager mgr = (ApiTokenManager) source;

        viewModel.token.postValue(tokenData);
        viewModel.loadPendingRequests(mgr.webTokenData);
    }
}
