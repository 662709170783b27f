/*
 * Consumer of WebTokenData that dispatches on kind. Kind 0 sends the token to an Authenticator for
 * key-based authentication; any other value has a TokenViewModel sign a proof of possession for
 * it. target, callback and extra are cast per kind, so callers must pass matching types.
 */
package addtoken;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.WebTokenData;

import androidx.core.util.Consumer;
import app.pairing.SignCallbacks;
import app.ixbetec.TokenViewModel;

public final class WebTokenCallback implements Consumer {

    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object extra;
    public WebTokenCallback(Object target, Object callback, Object extra, int k) {
        this.kind = k;
        this.target = target;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj){
        switch (kind) {
            case 0:
                ((Authenticator) target).authenticateWithKey((WebTokenData) obj, (SignCallbacks.ErrorCallback) extra, (SignCallbacks.VoidCallback) callback);
                break;
            default:
                ((TokenViewModel) target).signProofOfPossession((Consumer) callback, (AuthMethod) extra, (WebTokenData) obj);
                break;
        }
    }
}
