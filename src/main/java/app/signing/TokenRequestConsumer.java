/*
 * Consumer that takes a WebTokenData and asks an ApiTokenManager for an API token. The manager is
 * built from the view model's token storage, that token and the certificates in HostUtils. The
 * result goes to a ResultCallback on the view model and to a WebTokenAuthCallback bound to the
 * same token. Every kind takes this path.
 */
package app.signing;

import consumer.Repository;

import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

public final class TokenRequestConsumer implements Repository {
    public final int kind;
    public final SignViewModel viewModel;

    public TokenRequestConsumer(SignViewModel signViewModel, int kind) {
        this.kind = kind;
        this.viewModel = signViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SignViewModel signViewModel = this.viewModel;
                WebTokenData webTokenData = (WebTokenData) obj;
                // A new manager is created for each accepted token, so this class carries no
                // manager state from one call to the next.
                ApiTokenManager apiTokenManager = new ApiTokenManager(signViewModel.tokenStorage, webTokenData, com.talronor.security.tpromobile.base.HostUtils.certificates);
                // The same token is given to the callback and to the manager, so both stay tied to
                // the token this call received.
                apiTokenManager.requestToken(new ResultCallback(0, signViewModel), new WebTokenAuthCallback(signViewModel, webTokenData));
                break;
            default:
                SignViewModel signViewModel2 = this.viewModel;
                WebTokenData webTokenData2 = (WebTokenData) obj;
                ApiTokenManager apiTokenManager2 = new ApiTokenManager(signViewModel2.tokenStorage, webTokenData2, com.talronor.security.tpromobile.base.HostUtils.certificates);
                apiTokenManager2.requestToken(new ResultCallback(0, signViewModel2), new WebTokenAuthCallback(signViewModel2, webTokenData2));
                break;
        }
    }
}
