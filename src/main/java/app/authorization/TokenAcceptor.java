/*
 * Routes received token data to a SignRequestViewModel. Kind 0 starts a token request, and any
 * other kind loads pending requests.
 */
package app.authorization;

import consumer.Repository;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class TokenAcceptor implements Repository {

    public final SignRequestViewModel viewModel;

    public final int kind;

    public TokenAcceptor(SignRequestViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object t) {
        // Each branch casts the value to WebTokenData, so any other value type fails with a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                SignRequestViewModel.startTokenRequest(this.viewModel, (WebTokenData) t);
                break;

            default:
                this.viewModel.loadPendingRequests((WebTokenData) t);
                break;
        }

    }
}
