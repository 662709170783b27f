/*
 * Routes received token data to a SignRequestViewModel. Kind 0 loads pending requests, and any
 * other kind completes sign-in.
 */
package app.authorization;

import consumer.Repository;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class TokenDispatcher implements Repository {

    public final SignRequestViewModel viewModel;

    public final int kind;

    public TokenDispatcher(SignRequestViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object t) {
        // Each branch casts the value to WebTokenData, so any other value type fails with a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                this.viewModel.loadPendingRequests((WebTokenData) t);
                break;

            default:
                this.viewModel.completeSignIn((WebTokenData) t);
                break;
        }

    }
}
