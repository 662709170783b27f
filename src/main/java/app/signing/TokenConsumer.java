/*
 * Consumer that pushes each accepted WebTokenData into the view model's token subject, so the
 * subject's subscribers receive it.
 */
package app.signing;

import consumer.Repository;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class TokenConsumer implements Repository {
    public final int kind;
    public final SignViewModel viewModel;

    public TokenConsumer(SignViewModel signViewModel, int kind) {
        this.kind = kind;
        this.viewModel = signViewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 and every other kind run this same push. A value that is not WebTokenData
                // throws ClassCastException.
                this.viewModel.tokenSubject.onNext((WebTokenData) obj);
                break;
            default:
                this.viewModel.tokenSubject.onNext((WebTokenData) obj);
                break;
        }
    }
}
