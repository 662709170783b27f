/*
 * Routes received token data to a SignRequestViewModel. Kind 0 completes sign-in, and any other
 * kind starts a token request.
 */
package app.authorization;

import consumer.Repository;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class TokenReceiver implements Repository {

    public final SignRequestViewModel viewModel;

    public final int kind;

    public TokenReceiver(SignRequestViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object t) {
        // Each branch casts the value to WebTokenData, so any other value type fails with a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                this.viewModel.completeSignIn((WebTokenData) t);
                break;

            default:
                SignRequestViewModel.startTokenRequest(this.viewModel, (WebTokenData) t);
                break;
        }

    }
}
