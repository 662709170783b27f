/*
 * Groups several signing-flow callbacks, chosen by the interface method called and by kind. The
 * RxJava 3 subscribe either signs a request with a service and context taken from references, or
 * runs a proof-of-possession token request signed with a matching EC key. The RxJava 2 subscribe
 * either signs asynchronously or sends a network request. apply either assembles change-key
 * request data from stored references or builds a key-generation and API-call chain.
 */
package app.authorization;

import android.app.Application;

import app.sign.ResultCallback;
import signing.SigningResult;
import app.core.ResultLayoutBinding;
import app.securechannel.ErrorForwarder;
import io.reactivex.functions.Function;
import app.network.TProRequestFactory;
import app.network.TProRequest;
import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.internal.operators.single.SingleFromCallable;
import app.pairing.DtoHandler;
import app.pairing.KeyTask;
import app.pairing.ProviderHolder;
import app.pairing.WebSignSession;
import app.emitter.SuccessForwarder;
import app.signing.StepConsumer;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import app.sign.ErrorAdapter;
import app.sign.ResponseAdapter;
import consumer.Repository;
import app.sign2.ApiCallFunction;
import app.sign2.SignRequestLogFactory;
import app.sign2.NetworkCallback;
import app.sign2.SignRequestService;
import app.sign2.SignResultForwarder;
import app.sign2.SingleCreator;
import signparams.SignParameters;
import signing.SignStrategyFactory;
import app.signrequest.flow.CallbackForwarder;
import app.viewmodel.TokenViewModel;

import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.model.ChangeKeySignRequest;
import com.talronor.security.tpromobile.model.ProofOfPossessionSignRequest;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.webdatatransfer.ChangeKeyRequestData;
import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class SigningCallbacks implements io.reactivex.rxjava3.core.SingleOnSubscribe, Function, SingleOnSubscribe {

    public final Object first;
    public final Object second;
    public final Object third;

    public final int kind;

    /**
     * The request goes to third and the extra object to second, which is the layout the kind 0 and
     * kind 3 subscribe branches read.
     */
    public SigningCallbacks(Object first, SignRequest request, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = request;
        this.second = second;
    }

    public SigningCallbacks(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Always kind 5, which takes the default branch of apply, so that case builds the key and
     * API-call chain.
     */
    public SigningCallbacks(WebSignSession session, ResultLayoutBinding binding, AtomicReference callbackRef) {
        this.kind = 5;
        this.second = session;
        this.third = binding;
        this.first = callbackRef;
    }

    /**
     * Always kind 2, which makes apply assemble ChangeKeyRequestData from the signing result and
     * the two references.
     */
    public SigningCallbacks(SigningResult signResult, AtomicReference keyData, AtomicReference signRequest) {
        this.kind = 2;
        this.third = signResult;
        this.first = keyData;
        this.second = signRequest;
    }

    @Override
    public void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
        switch (this.kind) {
            case 0:
                AtomicReference signRequestServiceRef = (AtomicReference) this.first;
                SignRequest signRequestData = (SignRequest) this.third;
                AtomicReference signContextRef = (AtomicReference) this.second;

                ((SignRequestService) signRequestServiceRef.get()).sign(signRequestData, (ProviderHolder) signContextRef.get(),
                        new CallbackForwarder(1, emitter), new MultiCallbackHandler(3, emitter));
                break;

            default:
                TokenViewModel tokenViewModel = (TokenViewModel) this.first;
                AuthMethod authMethod = (AuthMethod) this.second;
                Repository consumer = (Repository) this.third;
                ProofOfPossessionSignRequest proofRequest = tokenViewModel.signRequest;
                ApiTokenManager apiTokenManager = tokenViewModel.apiTokenManager;
                Application application = tokenViewModel.getApplication();
                // The step handler becomes the auth callback of the sign operation, and the two
                // forwarders relay the token call's success and failure to the emitter.
                StepConsumer stepHandler = new StepConsumer(tokenViewModel, consumer, 3);
                SuccessForwarder onSuccess = new SuccessForwarder(emitter, 1);
                app.emitter.ErrorForwarder onError = new app.emitter.ErrorForwarder(emitter, 1);

                // First EC key of the token that is protected by the requested auth method
                ECKeyData keyData = null;
                // The first match wins. For example, with keys ordered as a non-EC key, an EC key
                // with another method and an EC key with the requested method, the third key is
                // chosen.
                Iterator iterator = apiTokenManager.webTokenData.getKeys().iterator();
                while (iterator.hasNext()) {
                    KeyData candidate = (KeyData) iterator.next();
                    if (candidate instanceof ECKeyData && authMethod.equals(candidate.getKeyParameters().getAuthMethod())) {
                        keyData = (ECKeyData) candidate;
                        break;
                    }
                }
                // When no EC key matches the auth method, no sign call is made and an error is
                // sent to the emitter instead.
                if (keyData != null) {
                    SignParameters signParameters = new SignParameters(SignatureAlgorithm.SHA256WithECDSA, keyData);
                    SignStrategyFactory operation = new SignStrategyFactory();
                    operation.context = application;
                    operation.signParameters = signParameters;
                    operation.authCallback = stepHandler;
                    // The bytes signed are the UTF-8 encoding of the proof request's signing
                    // string.
                    operation.dataToSign = proofRequest.getDataForSigning().getBytes(StandardCharsets.UTF_8);
                    operation.requestLog = new SignRequestLogFactory(application).buildSignRequestLog();
                    // The token manager signs and requests the token in one call, and its result
                    // or error reaches the emitter through the adapters.
                    apiTokenManager.signAndRequestToken(proofRequest, operation, new ResponseAdapter(onSuccess, 1), new ErrorAdapter(onError, 1));
                } else {
                    emitter.onError(new com.talronor.security.tpromobile.operations.ErrorKeyNotFound("Key with auth method: " + authMethod.name + " not found"));
                }
                break;
        }

    }

    @Override
    public void subscribe(SingleEmitter observer) {
        switch (this.kind) {
            case 3:
                // Kind 3 hands the request and context to the service's signer, which reports the
                // outcome to the observer through SignResultForwarder.
                SignRequestService signService = (SignRequestService) this.first;
                SignRequest signRequest = (SignRequest) this.third;
                ProviderHolder signContext = (ProviderHolder) this.second;

                signService.signer.signAsync(signRequest, signContext, new SignResultForwarder(observer));
                break;

            default:
                SignRequestService service = (SignRequestService) this.first;
                TProRequest request = (TProRequest) this.second;
                ResultCallback handler = (ResultCallback) this.third;

                // Any other kind sends the request through the service's executor, and the
                // response handler plus the network and error forwarders complete the observer.
                service.requestExecutor.send(request, new SingleCreator(service, handler, 5), new NetworkCallback(observer, 2), new ErrorForwarder(observer, 4));
                break;
        }

    }

    @Override
    public Object apply(Object value) {

        switch (this.kind) {
            case 2:
                SigningResult signingResult = (SigningResult) this.third;
                AtomicReference keyDataRef = (AtomicReference) this.first;
                AtomicReference signRequestRef = (AtomicReference) this.second;
                SignResult signResult = (SignResult) value;

                // Both references are read when a sign result arrives, so the new key and the
                // change-key request must be stored before this step runs.
                return new ChangeKeyRequestData(signingResult.currentKey, (KeyData) keyDataRef.get(), (ChangeKeySignRequest) signRequestRef.get(), signResult);

            default:
                WebSignSession session = (WebSignSession) this.second;
                ResultLayoutBinding binding = (ResultLayoutBinding) this.third;
                AtomicReference callbackRef = (AtomicReference) this.first;
                KeyParameters params = (KeyParameters) value;

                // The callable runs only on subscription, and its result passes through DtoHandler
                // and then ApiCallFunction in that order.
                SingleFromCallable keySource = new SingleFromCallable<>(new KeyTask(binding, params, callbackRef, 1));
                SingleMap handledSource = new SingleMap<>(keySource, new DtoHandler(session, 5));
                // The API token factory is taken from the session when apply runs, not when the
                // returned chain is subscribed.
                TProRequestFactory apiService = session.getApiTokens();
                return new SingleMap<>(handledSource, new ApiCallFunction(apiService, 5));
        }
    }
}
