/*
 * Pushes each accepted WebTokenData into the view model's tokenSubject. Both branches of the mode
 * switch do the same thing, so mode changes nothing in what is emitted.
 */
package app.ixbetec;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class ForwardingConsumer implements androidx.core.util.Consumer {
    public final TokenViewModel viewModel;
    public final int mode;

    public ForwardingConsumer(TokenViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0: {
                // A value that is not a WebTokenData throws ClassCastException before anything is
                // emitted.
                WebTokenData tokenData = (WebTokenData) obj;
                viewModel.tokenSubject.onNext(tokenData);
                return;
            }
            default: {
                WebTokenData tokenData = (WebTokenData) obj;
                viewModel.tokenSubject.onNext(tokenData);
                return;
            }
        }
    }
}
