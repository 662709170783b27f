/*
 * Completable source that asks the server for new API tokens by signing a proof-of-possession
 * request with the stored key. Each subscription builds a fresh ApiTokenManager and sign request
 * from the token manager's current web token, configures a signing factory with SHA-256 ECDSA and
 * the held key data, and hands success to SignResultHandler, which stores the tokens and signals
 * the emitter.
 */
package tokensigning;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.nio.charset.StandardCharsets;

import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.core.CompletableEmitter;

import consumer.Repository;

import app.functions.FunctionWrapper;

import signparams.SignParameters;

import signing.SignStrategyFactory;

import app.sign2.SignRequestLogFactory;

public final class SignRequestTask implements CompletableOnSubscribe {

    public final TokenStorage tokenHolder;
    public final Repository signCallback;

    public SignRequestTask(TokenStorage tokenHolder, Repository signCallback) {
        this.tokenHolder = tokenHolder;
        this.signCallback = signCallback;
    }

    @Override
    public void subscribe(CompletableEmitter listener) throws Throwable {
        // webToken is the instance the result handler later updates with the returned API tokens.
        WebTokenData webToken = (WebTokenData) tokenHolder.manager.getTokenManager().getTokenData();

        ApiTokenManager requestManager =
                new ApiTokenManager(tokenHolder.manager.getWebClient(), webToken, HostUtils.certificates);

        // The sign request is built from token data fetched again from the manager rather than
        // from webToken.
        ProofOfPossessionSignRequest signRequest =
                new ProofOfPossessionSignRequest((WebTokenData) tokenHolder.manager.getTokenManager().getTokenData(), 3000L);

        // The factory carries what the signing step uses: context, algorithm and key, the callback
        // stored as authCallback, a request log, and the UTF-8 bytes of the request's signing
        // data.
        SignStrategyFactory factory = new SignStrategyFactory();
        factory.context = tokenHolder.context;
        factory.signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, tokenHolder.keyData);
        factory.authCallback = signCallback;
        factory.requestLog = new SignRequestLogFactory(tokenHolder.context).buildSignRequestLog();
        factory.dataToSign = signRequest.getDataForSigning().getBytes(StandardCharsets.UTF_8);
        // Success goes to SignResultHandler with this emitter, and the FunctionWrapper also
        // receives the emitter, so the outcome is reported through this one Completable.
        requestManager.signAndRequestToken(signRequest, factory, new SignResultHandler(tokenHolder, webToken, listener),
                new FunctionWrapper(1, listener));
    }
}
