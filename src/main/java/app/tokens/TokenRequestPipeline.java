/*
 * Runs a server request chain for one token and routes its outcome to storage callbacks.
 * runTokenFlow opens a session for the token with HostUtils.certificates. It then builds one
 * RxJava 2 Single chain that runs a status task, calls the API, handles the response and maps the
 * result in two steps. The chain runs on the session's I/O scheduler and reports on its main
 * scheduler, to TokenSaveCallback on success and to TokenDeleteErrorCallback on failure.
 */
package app.tokens;

import android.content.Context;

import app.authorization.TaggedCallback;
import app.network.OkHttpTProClient;
import app.network.TProRequestFactory;
import app.pairing.ErrorForwarder;
import app.pairing.PairingSessionImpl;
import app.pairing.RequestMapper;
import app.pairing.ResponseHandler;
import app.pairing.TokenStatusTask;
import app.pairing.WebSignSession;
import app.securechannel.TokenRequestMapper;
import app.sign2.ApiCallFunction;

import com.talronor.security.tpromobile.LiveDataSetter;
import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.TokenData;

import io.reactivex.functions.Action;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleDoOnDispose;
import io.reactivex.internal.operators.single.SingleFlatMap;

import io.reactivex.Single;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.internal.operators.single.SingleMap;

public final class TokenRequestPipeline {

    public final Context context;

    public TokenRequestPipeline(Context context) {
        this.context = context;
    }

    public final void runTokenFlow(TokenData tokenData, TokenStatus tokenStatus,
                      RequestResultConsumer consumer, RequestFailureConsumer failureConsumer,
                      LiveDataSetter liveDataSetter) {
        PairingSessionImpl pairingSessionImpl = new PairingSessionImpl(tokenData, HostUtils.certificates);

        WebSignSession webSignSession = new WebSignSession(pairingSessionImpl, new OkHttpTProClient());

        // Both callbacks share the failure consumer. TokenSaveCallback uses it when saving fails,
        // and TokenDeleteErrorCallback uses it after every error.
        TokenSaveCallback onSuccess = new TokenSaveCallback(this, tokenData, webSignSession, tokenStatus, consumer, failureConsumer);
        TokenDeleteErrorCallback onError = new TokenDeleteErrorCallback(this, tokenData, liveDataSetter, failureConsumer);

        TokenStatusTask statusTask = new TokenStatusTask(2, webSignSession);
        // SingleFromCallable defers the status task until subscription, so the task runs on the
        // I/O scheduler set further down.
        SingleFromCallable singleTask = new SingleFromCallable<>(statusTask);
        TProRequestFactory requestFactory = webSignSession.getApiTokens();
        ApiCallFunction apiCallFunction = new ApiCallFunction(requestFactory, 6);
        SingleMap apiCall = new SingleMap<>(singleTask, apiCallFunction);
        ResponseHandler responseHandler = new ResponseHandler(webSignSession, 2);
        SingleFlatMap flatMap = new SingleFlatMap<>(apiCall, responseHandler);
        TProRequestFactory mapperFactory = webSignSession.getApiTokens();
        TokenRequestMapper tokenRequestMapper = new TokenRequestMapper(mapperFactory, 9);
        SingleMap tokenMapped = new SingleMap<>(flatMap, tokenRequestMapper);
        RequestMapper requestMapper = new RequestMapper(webSignSession, 9);
        SingleMap requestMapped = new SingleMap<>(tokenMapped, requestMapper);
        Action errorHandler = webSignSession.createCallback(onError);
        // doOnDispose runs the session's action built from onError whenever this subscription is
        // disposed.
        Single scheduled = new SingleDoOnDispose<>(requestMapped, errorHandler)
                .subscribeOn(webSignSession.ioScheduler)
                .observeOn(webSignSession.mainScheduler);
        // Results and errors both pass through wrappers that also receive the session before they
        // reach onSuccess and onError.
        TaggedCallback successCallback = new TaggedCallback(12, webSignSession, onSuccess);
        ErrorForwarder errorForwarder = new ErrorForwarder(webSignSession, onError, 2);
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(successCallback, errorForwarder);
        scheduled.subscribe(observer);
        // Storing the observer in the session's disposables lets the session cancel the request.
        webSignSession.disposables.add(observer);
    }
}
