/*
 * Success callback with two uses selected by kind. Kind 0 stores the token data of a completed
 * sign request through TokenStorage, then reports success or the save error to the caller's
 * callbacks. Any other kind removes an AuthContext's token from storage by serial and reports
 * either the issuer or the lookup failure. A new TokenStorage is created from the relevant context
 * on each call.
 */
package addtoken;

import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import androidx.core.util.Consumer;
import app.pairing.SignCallbacks;
import app.callback.CompletionAction;
import app.callback.ErrorAction;
import app.signrequest.flow.AuthContext;
import storage.TokenStorage;

public final class StorageCallback implements SignCallbacks.VoidCallback {

    public final int kind;
    public final Object target;
    public final Object callback;
    public final Object extra;
    public StorageCallback(Object target, Object callback, Object extra, int k) {
        this.kind = k;
        this.target = target;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public final void onSuccess(SignCallbacks obj1, Void obj2) {
        switch (kind) {
            case 0: {
                Authenticator owner = (Authenticator) target;
                // Fields are cast per kind: target is the Authenticator, callback the success
                // callback and extra the error callback.
                CompletionAction completion = (SignCallbacks.VoidCallback) callback;
                ErrorAction failure = (SignCallbacks.ErrorCallback) extra;
                SignCallbacks request = (SignCallbacks) obj1;
                TokenStorage tokenStorage = new TokenStorage(owner.context);
                try {
                    // Success is reported only after the save returns; a save failure goes to the
                    // error callback with the same request instead.
                    tokenStorage.save(request.getTokenManager().getTokenData());
                    // null fills the Void result slot.
                    completion.onSuccess(request, null);
                } catch (ErrorCannotSaveInStorage e) {
                    failure.onError(request, e);
                }
                break;
            }
            default: {
                AuthContext authContext = (AuthContext) target;
                Consumer onRemoved = (Consumer) callback;
                Consumer onFailure = (Consumer) extra;
                TokenStorage tokenStorage = new TokenStorage(authContext.context);
                try {
                    // Removal is keyed by serial, and the issuer is passed to the success
                    // consumer. A serial absent from storage goes to onFailure.
                    tokenStorage.remove(authContext.token.getSerial());
                    onRemoved.accept(authContext.token.getIssuer());
                } catch (ErrorElementNotFoundInStorage e) {
                    onFailure.accept(e);
                }
                break;
            }
        }
    }
}
