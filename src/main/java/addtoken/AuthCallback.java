/*
 * Consumer of WebTokenData whose action is chosen by kind. Kind 0 sends the token to an
 * Authenticator for fingerprint authentication; any other value has a TokenViewModel request an
 * API token for it. The untyped target, callback and extra fields are cast per kind, so the
 * creator must supply matching types.
 */
package addtoken;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.authorization.ResultCallback;
import androidx.core.util.Consumer;
import app.pairing.SignCallbacks;
import app.ixbetec.ApiTokenCallback;
import app.ixbetec.TokenViewModel;

public final class AuthCallback implements Consumer {

    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object extra;
    public AuthCallback(Object target, Object callback, Object extra, int k) {
        this.kind = k;
        this.target = target;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            // Here target is an Authenticator, extra the error callback and callback the success
            // callback.
            case 0:
                ((Authenticator) target).authenticateWithFingerprint(
                        (WebTokenData) obj,
                        (SignCallbacks.ErrorCallback) extra,
                        (SignCallbacks.VoidCallback) callback);
                break;
            default:
                TokenViewModel self = (TokenViewModel) target;
                Consumer localSuccessCallback = (Consumer) callback;
                AuthMethod localAuthMethod = (AuthMethod) extra;
                WebTokenData token = (WebTokenData) obj;
                // A new manager is built per token from the view model's scheduler and the shared
                // host certificates.
                ApiTokenManager manager = new ApiTokenManager(self.scheduler, token, HostUtils.certificates);
                // As in TokenRequestCallback, the first argument takes the success path and the
                // second the error path.
                manager.requestToken(
                        new ApiTokenCallback(localSuccessCallback, localAuthMethod, token, self),
                        new ResultCallback(self, token, 1));
                break;
        }
    }
}
