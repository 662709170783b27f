/*
 * View-model state and network flows for removing a web token. authenticate runs a TokenRequest on
 * the stored token. signProofOfPossession signs a proof-of-possession request and sends it through
 * a reactive chain that works on session.ioScheduler and reports on session.mainScheduler. Results
 * reach U2fRemoveWebFragment through issuer, errorResult, appData and tokenSubject. saveToken
 * deletes the token from storage by serial and posts its issuer.
 */
package app.ixbetec;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import addtoken.AuthCallback;
import addtoken.StorageCallback;
import addtoken.WebTokenCallback;

import auth.AuthCallbackHandler;
import io.reactivex.functions.Action;
import app.network.OkHttpTProClient;
import app.network.TProRequestFactory;
import app.pairing.DtoHandler;
import app.pairing.ErrorForwarder;
import app.pairing.PairingSessionImpl;
import app.pairing.ProofOfPossessionTask;
import app.pairing.RequestMapper;
import app.pairing.WebSignSession;
import signparams.SignParameters;
import signing.SignOperation;
import signing.SignStrategyFactory;
import app.signing.StepConsumer;
import app.signrequest.flow.AuthContext;
import app.signrequest.flow.CallbackForwarder;
import storage.TokenStorage;
import app.token.TokenRequest;

import com.talronor.security.tpromobile.LiveDataSetter;
import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.nio.charset.StandardCharsets;

public final class TokenViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<String> issuer = new MutableLiveData<>();
    public final MutableLiveData<ErrorResult> errorResult = new MutableLiveData<>();
    /**
     * A PublishSubject drops items sent before a subscriber attaches, so the fragment subscribes
     * before it starts a TokenRequest.
     */
    public final PublishSubject<WebTokenData> tokenSubject = PublishSubject.create();
    public final MutableLiveData<AppData> appData = new MutableLiveData<>();
    public final OkHttpTProClient scheduler = new OkHttpTProClient();
    /**
     * TokenResultListener hands PIN results to this handler only when it is non-null.
     */
    public AuthCallbackHandler callback;

    public TokenViewModel(Application application, AppData appData) {
        super(application);
        // The value is posted, not set, so getWebToken sees null until the main thread has run the
        // post.
        this.appData.postValue(appData);
    }

    /**
     * Throws NullPointerException if called before the posted value arrives. Throws
     * ClassCastException unless appData holds an AppDataTokenWrapper whose token is a
     * WebTokenData.
     */
    public final WebTokenData getWebToken() {
        AppDataTokenWrapper w = (AppDataTokenWrapper) appData.getValue();
        return (WebTokenData) w.getTokenData();
    }

    public final void saveToken(TokenData td) {
        TokenStorage s = new TokenStorage(getApplication());
        try {
            // The issuer is posted only after delete returns. A missing entry goes to errorResult
            // through setValue, which LiveData requires on the main thread.
            s.delete(td.getSerial());
            issuer.postValue(td.getIssuer());
        } catch (ErrorElementNotFoundInStorage e) {
            errorResult.setValue(e);
        }
    }

    public final void authenticate(androidx.core.util.Consumer<AuthCallbackHandler> resultListener, AuthMethod method) {
        // All three collaborators get mode 1; the token result reaches tokenSubject through
        // ForwardingConsumer.
        new TokenRequest(getWebToken()).execute(
                new ForwardingConsumer(this, 1),
                new AuthCallback(this, resultListener, method, 1),
                new WebTokenCallback(this, resultListener, method, 1)
        );
    }

    public final void signProofOfPossession(androidx.core.util.Consumer resultListener, AuthMethod method, WebTokenData tokenData) {
        // Any Throwable raised while building or subscribing the chain, checked or not, is
        // rethrown unchanged through sneakyThrow.
        try {
            AuthContext authContext = new AuthContext(getApplication(), tokenData, method);
            StepConsumer stepConsumer = new StepConsumer(this, resultListener, 4);
            LiveDataSetter saveKeyIssuerCallback = new LiveDataSetter(issuer, 1);
            RequestResultConsumer updateErrorCallback = new RequestResultConsumer(7, errorResult);
            PairingSessionImpl signSession = new PairingSessionImpl(tokenData, HostUtils.certificates);
            WebSignSession session = new WebSignSession(signSession, new OkHttpTProClient());
            SignParameters signParameters;
            // A missing EC key is reported to errorResult and leaves signParameters null; the
            // chain below is still built and subscribed with that null.
            try {
                signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA,
                        tokenData.getKey(KeyParameters.KeyType.EC, method));
            } catch (ErrorKeyNotFound e) {
                updateErrorCallback.accept(e);
                signParameters = null;
            }
            ProofOfPossessionSignRequest request = new ProofOfPossessionSignRequest(authContext.token, 30000L);
            SignStrategyFactory signFactory = new SignStrategyFactory();
            signFactory.context = authContext.context;
            signFactory.signParameters = signParameters;
            signFactory.authCallback = stepConsumer;
            // The signed bytes are the UTF-8 encoding of getDataForSigning, so the signature
            // covers exactly that string.
            signFactory.dataToSign = request.getDataForSigning().getBytes(StandardCharsets.UTF_8);
            SignOperation signProof = signFactory.createSignOperation();
            StorageCallback completableHandler = new StorageCallback(authContext, saveKeyIssuerCallback, updateErrorCallback, 1);
            CallbackForwarder errorForwarder = new CallbackForwarder(0, updateErrorCallback);
            ProofOfPossessionTask sendTask = new ProofOfPossessionTask(session, signProof, request);
            // Nothing runs until subscribe; SingleFromCallable calls sendTask only on
            // subscription. The steps run in this order: send, map by RequestMapper mode 0, map by
            // the API-token step, flat-map by DtoHandler, then complete through RequestMapper mode
            // 1.
            io.reactivex.internal.operators.single.SingleFromCallable sendSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(sendTask);
            RequestMapper sessionIdMapper = new RequestMapper(session, 0);
            io.reactivex.internal.operators.single.SingleMap sessionIdSingle = new io.reactivex.internal.operators.single.SingleMap<>(sendSingle, sessionIdMapper);
            TProRequestFactory requestFactory = session.getApiTokens();
            app.securechannel.RequestMapper apiTokenStep = new app.securechannel.RequestMapper(requestFactory, 6);
            io.reactivex.internal.operators.single.SingleMap apiTokenSingle = new io.reactivex.internal.operators.single.SingleMap<>(sessionIdSingle, apiTokenStep);
            DtoHandler dtoHandler = new DtoHandler(session, 0);
            SingleFlatMap parsedSingle = new SingleFlatMap<>(apiTokenSingle, dtoHandler);
            RequestMapper saveMapper = new RequestMapper(session, 1);
            SingleFlatMapCompletable saveCompletable = new SingleFlatMapCompletable<>(parsedSingle, saveMapper);
            Action errorHandler = session.createCallback(errorForwarder);
            // subscribeOn runs the callable and the steps after it on session.ioScheduler.
            // observeOn delivers completion and error on session.mainScheduler, where
            // completeHandler and errorConsumer run. doOnDispose runs errorHandler if the chain is
            // disposed before it ends.
            io.reactivex.Completable completable = saveCompletable.doOnDispose(errorHandler)
                    .subscribeOn(session.ioScheduler)
                    .observeOn(session.mainScheduler);
            app.sign2.ActionRunnable completeHandler = new app.sign2.ActionRunnable(4, completableHandler, session);
            ErrorForwarder errorConsumer = new ErrorForwarder(session, errorForwarder, 0);
            CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, completeHandler);
            completable.subscribe(observer);
            // Keeping the observer in session.disposables lets disposal of that container cancel
            // an unfinished chain.
            session.disposables.add(observer);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The generic cast is erased, so no check happens at run time and the original object is
        // thrown. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // although the method never returns.
        throw (T) throwable;
    }
}
