package app.securemessage;

import androidx.lifecycle.AndroidViewModel;

import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.authorization.SignRequestViewModel;
import app.callback.ErrorAction;

/**
 * Ignores the error and passes on the token it was built with. kind 0 sends it to tokenSubject;
 * other kinds call completeSignIn.
 */
public final class TokenResultCallback implements ErrorAction {

    public final WebTokenData tokenData;
    public final AndroidViewModel owner;
    public final int kind;

    public TokenResultCallback(AndroidViewModel owner, WebTokenData tokenData, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.tokenData = tokenData;
    }

    @Override
    public final void onError(Object source, ErrorResult error) {
        switch (kind) {
            case 0:
                // owner must match kind, or this cast throws ClassCastException.
                SecureMessageViewModel viewModel = (SecureMessageViewModel) owner;
                WebTokenData tokenData = this.tokenData;
                ApiTokenManager manager = (ApiTokenManager) source;
                viewModel.tokenSubject.d(tokenData);
                break;
            default:
                SignRequestViewModel signRequestViewModel = (SignRequestViewModel) owner;
                WebTokenData tokenData1 = this.tokenData;
                ApiTokenManager signManager = (ApiTokenManager) source;
                signRequestViewModel.completeSignIn(tokenData1);
                break;
        }
    }
}
