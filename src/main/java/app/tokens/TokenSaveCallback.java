/*
 * On a successful request, saves the token locally and reports it when the session still holds a
 * token with the same serial whose stored status differs from the requested status. If saving
 * fails, the token goes to the failure consumer instead.
 */
package app.tokens;

import app.pairing.SignCallbacks;
import app.pairing.WebSignSession;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;

import consumer.Repository;

import storage.TokenStorage;

/* From lambda */
public final class TokenSaveCallback implements SignCallbacks.VoidCallback {
    public final TokenRequestPipeline pipeline;
    public final TokenData tokenData;
    public final SignCallbacks tokenService;
    public final TokenStatus status;
    public final Repository onSuccess;
    public final Repository onError;

    public TokenSaveCallback(TokenRequestPipeline requestPipeline, TokenData tokenData, WebSignSession tokenService, TokenStatus tokenStatus, RequestResultConsumer consumer, RequestFailureConsumer failureConsumer) {
        this.pipeline = requestPipeline;
        this.tokenData = tokenData;
        this.tokenService = tokenService;
        this.status = tokenStatus;
        this.onSuccess = consumer;
        this.onError = failureConsumer;
    }

    @Override
    public final void onSuccess(SignCallbacks obj, Void obj2) {
        // The cast requires the session's token manager to hold a WebTokenData.
        TokenData webTokenData = (WebTokenData) this.tokenService.getTokenManager().getTokenData();
        // Both conditions are needed. With matching serials and a stored status equal to status,
        // nothing is saved and neither consumer runs, and a different serial also skips both.
        boolean statusChanged = this.tokenData.getSerial().equals(webTokenData.getSerial()) && !this.tokenData.getStatus().equals(this.status);

        if (statusChanged) {
            TokenStorage tokenStorage = new TokenStorage(this.pipeline.context);
            try {
                // The object saved is this.tokenData, not the session's copy read above.
                tokenStorage.save(this.tokenData);
                this.onSuccess.accept(this.tokenData);
            } catch (ErrorCannotSaveInStorage e) {
                this.onError.accept(this.tokenData);
            }
        }
    }
}
