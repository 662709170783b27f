/*
 * On a 404 error result, the token with the same serial is deleted from local TokenStorage and
 * onNotFound receives 404. After that, for every error code, onDone receives the token.
 */
package app.tokens;

import app.pairing.SignCallbacks;

import com.talronor.security.tpromobile.LiveDataSetter;
import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import consumer.Repository;

import storage.TokenStorage;

/* From lambda */
public final class TokenDeleteErrorCallback implements SignCallbacks.ErrorCallback {
    public final TokenRequestPipeline pipeline;
    public final TokenData tokenData;
    public final Repository onNotFound;
    public final Repository onDone;

    /**
     * onNotFound is fed by the LiveDataSetter and onDone by the failure consumer.
     */
    public TokenDeleteErrorCallback(TokenRequestPipeline requestPipeline, TokenData tokenData, LiveDataSetter liveDataSetter, RequestFailureConsumer failureConsumer) {
        this.pipeline = requestPipeline;
        this.tokenData = tokenData;
        this.onNotFound = liveDataSetter;
        this.onDone = failureConsumer;
    }

    @Override
    public final void onError(SignCallbacks obj, ErrorResult errorResult) {
        // For a 500, the storage step is skipped and only onDone runs. For a 404 whose token is
        // not stored locally, onNotFound is skipped as well.
        if (errorResult.errorCode == 404) {
            TokenStorage tokenStorage = new TokenStorage(this.pipeline.context);
            try {
                tokenStorage.delete(this.tokenData.getSerial());
                this.onNotFound.accept(404);
            } catch (ErrorElementNotFoundInStorage e) {
                // The token was not stored locally. onDone gets the token once, after the if
                // block.
            }
        }
        this.onDone.accept(this.tokenData);
    }
}
