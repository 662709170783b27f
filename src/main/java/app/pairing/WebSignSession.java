/*
 * Wraps a web token held by a PairingSession2 into a signing session. The constructor demands
 * WebTokenData, builds an API request factory from its URL and API tokens, and creates the DTO
 * codec. generateKeyDto makes an ephemeral EC key pair, updateKeys combines its private key with
 * the server's ephemeral public key, and buildDto produces DTOs through the codec.
 * requestSignature, performSignRequest and runSignFlow each assemble an RxJava chain that runs on
 * the io scheduler, reports on the main thread and runs the createCallback action when disposed;
 * fetchSignStatus sets no schedulers. Every flow's observer is kept in the shared disposables.
 */
package app.pairing;

import android.content.Context;

import app.network.HttpClient;
import app.network.TProRequest;
import app.network.TProRequestFactory;
import app.core.ResultLayoutBinding;
import app.callbacks.TaggedHandler;
import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.crypto.VerificationKey;
import app.crypto.DtoEncryptor;
import app.dto.crypto.ProMobileDtoCodec;
import app.auth2.CallbackHandler;
import app.sign2.ApiCallFunction;
import app.database.TaskCallback;
import app.tasks.CompositeHandler;
import app.keygen.KeyGenerationBuilder;
import app.keys.KeyStore2;
import signparams.SignParameters;
import app.push.PushTokenUpdateCallback;
import app.securechannel.GenerateKeyCallable;
import app.securechannel.TokenRequestMapper;
import app.signing.SessionCallable;
import signing.SigningResult;
import signing.SignStrategyFactory;
import app.authorization.SigningCallbacks;
import app.authorization.TaggedCallback;
import app.authorization.CallbackAdapter;

import com.talronor.security.tpromobile.RequestFailureConsumer;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.model.BaseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.token.WebTokenData;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.completable.CompletableAndThenCompletable;
import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleDelayWithCompletable;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.internal.operators.single.SingleFlatMapCompletable;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class WebSignSession implements SignCallbacks, KeyStore2 {
   public PairingSession2 tokenManager;
   public HttpClient webClient;
   public final ProMobileDtoCodec dtoBuilder;
   public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
   /**
    * One shared factory instance; getApiTokens swaps its tokens in place rather than building a
    * new one.
    */
   public TProRequestFactory apiClient;
   public final io.reactivex.Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.io();
   public final io.reactivex.Scheduler mainScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
   /**
    * Null until generateKeyDto runs; updateKeys dereferences it and fails with a
    * NullPointerException before that.
    */
   public KeyPair keyPair;

   @Deprecated
   public WebSignSession(PairingSession2 tokenManager, HttpClient webClient) {
      this.tokenManager = tokenManager;
      // The type check comes before the webClient null check, so token data of another kind fails
      // with IllegalArgumentException even when webClient is also null; a null tokenManager fails
      // with a NullPointerException here.
      if (!(tokenManager.getTokenData() instanceof WebTokenData)) {
         throw new IllegalArgumentException("Token manager must be initialized with WebToken");
      }
      Objects.requireNonNull(webClient, "webClient cannot be null");
      this.webClient = webClient;
      WebTokenData webToken = (WebTokenData) tokenManager.getTokenData();
      // The factory starts with the tokens present at construction; later token changes reach it
      // only through getApiTokens.
      this.apiClient = new TProRequestFactory(webToken.getUrl(), webToken.getApiTokens());
      this.dtoBuilder = new ProMobileDtoCodec();
   }

   /**
    * Returns a deferred Single: the TaggedCallback runs with this session and request each time it
    * is subscribed.
    */
   public static io.reactivex.Single executeRequest(WebSignSession session, TProRequest request) {
      TaggedCallback callback = new TaggedCallback(11, session, request);
      return new SingleCreate<>(callback);
   }

   public final WebTokenData getWebToken() {
      return (WebTokenData) this.tokenManager.getTokenData();
   }

   public final TProRequestFactory getApiTokens() {
      ApiTokens tokens = this.getWebToken().getApiTokens();
      // A null token set leaves the earlier tokens on the factory instead of clearing them, so the
      // returned factory can still carry older tokens.
      if (tokens != null) {
         TProRequestFactory apiClient = this.apiClient;
         apiClient.tokens = tokens;
      }

      return this.apiClient;
   }

   /**
    * Requires generateKeyDto to have run first. The server's ephemeral key is parsed from the DTO,
    * then both codec slots are replaced: keyPair by a MessageRouter built from our private key and
    * the server key, and keyHolder by a DtoEncryptor built from the whole pair and the server key.
    */
   public final void updateKeys(TProMobileDTO dto) {
      PublicKey serverKey = CryptoUtils.parsePublicKey(dto.getEphemeralPublicKey());
      this.dtoBuilder.keyPair = new MessageRouter(this.keyPair.getPrivate(), serverKey);
      this.dtoBuilder.keyHolder = new DtoEncryptor(this.keyPair, serverKey);
   }

   public static SigningResult createKeyOperation(Context context, RequestFailureConsumer authCallback, KeyData data, SignParameters signParameters) {
      // Fails before any builder is made, so a null KeyData never yields a partly built
      // SigningResult.
      Objects.requireNonNull(data, "Old KeyData cannot be null");
      SignStrategyFactory strategyFactory = new SignStrategyFactory();
      strategyFactory.context = context;
      strategyFactory.signParameters = signParameters;
      strategyFactory.authCallback = authCallback;
      // Both builders share the same context and authCallback; the key parameters are taken from
      // the old KeyData.
      KeyGenerationBuilder keyBuilder = new KeyGenerationBuilder();
      keyBuilder.context = context;
      keyBuilder.authCallback = authCallback;
      keyBuilder.keyParameters = data.getKeyParameters();
      return new SigningResult(strategyFactory, keyBuilder, data);
   }

   /**
    * Each call makes a new key pair and sets the codec's keyHolder to one holding only the public
    * key, dropping any DtoEncryptor set by an earlier updateKeys.
    */
   public final TProMobileDTO generateKeyDto(BaseData data) throws ErrorKeyPairGenerationFailed {
      ProMobileDtoCodec codec = this.dtoBuilder;
      this.keyPair = CryptoUtils.generateEcKeyPair();
      codec.keyHolder = new CallbackHandler(this.keyPair.getPublic());
      return codec.toDto(this.getWebToken().getSerial(), data);
   }

   public final TProMobileDTO buildDto(BaseData data) {
      ProMobileDtoCodec codec = this.dtoBuilder;
      // The serial is read before data is checked, so token data of the wrong type fails first
      // even when data is null.
      String serial = this.getWebToken().getSerial();
      Objects.requireNonNull(data, "BaseData cannot be null. You can use EmptyBaseData.");
      byte[] payload = data.toBytesWithSecretData();
      // The payload includes secret data, so a DTO that comes back unencrypted is refused with an
      // IllegalStateException instead of being returned.
      TProMobileDTO dto = ProMobileDtoCodec.buildSignedDto(serial, codec.keyProvider, codec.keyHolder, payload);
      if (!dto.isEncrypted()) {
         throw new IllegalStateException("You are trying to send unencrypted dto with secret data!");
      }
      return dto;
   }

   /**
    * Each scheduled flow passes this action to doOnDispose, so it runs only when that flow's
    * subscription is disposed, with this session and the flow's error callback.
    */
   public final io.reactivex.functions.Action createCallback(SignCallbacks.ErrorCallback callback) {
      return new app.database.ActionRunnable(3, this, callback);
   }

   /**
    * An ErrorResult is returned as the same object; any other Throwable, for example an
    * IOException, becomes a new ErrorUnknownError wrapping it.
    */
   public static ErrorResult toErrorResult(Throwable error) {
      if (error instanceof ErrorResult) {
         return (ErrorResult) error;
      }
      return new ErrorUnknownError(error);
   }

   @Override
   public final HttpClient getWebClient() {
      return this.webClient;
   }

   @Override
   public final PairingSession2 getTokenManager() {
      return this.tokenManager;
   }

   @Override
   public final boolean verify(byte[] data, SignResult result) {
      // Keys are tried in the token manager's order and the first that verifies wins; an empty
      // list or no match gives false.
      for (VerificationKey verificationKey : this.tokenManager.getConfigurations()) {
         try {
            // A SignatureException from a malformed signature is also a GeneralSecurityException,
            // so it is caught and the loop moves on rather than propagating it.
            Signature signature = Signature.getInstance(verificationKey.algorithm);
            signature.initVerify(verificationKey.key);
            signature.update(data);
            if (signature.verify(result.getSignature())) {
               return true;
            }
         } catch (GeneralSecurityException ignored) {
            // a key that cannot verify is skipped, the next one is tried
         }
      }

      return false;
   }

   public final void requestSignature(String pushToken, PushTokenUpdateCallback callback) {
      // The chain runs a key-generation callable given the push token, the token request mapper on
      // the refreshed factory, a request step, and a response handler that ends in a Completable;
      // the completion handler receives the push token and callback again.
      GenerateKeyCallable keyCallable = new GenerateKeyCallable(2, this, pushToken);
      io.reactivex.internal.operators.single.SingleFromCallable keySingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(keyCallable);
      TProRequestFactory requestFactory = this.getApiTokens();
      TokenRequestMapper tokenMapper = new TokenRequestMapper(requestFactory, 8);
      io.reactivex.internal.operators.single.SingleMap requestSingle = new io.reactivex.internal.operators.single.SingleMap<>(keySingle, tokenMapper);
      RequestMapper requestMapper = new RequestMapper(this, 7);
      SingleFlatMap responseSingle = new SingleFlatMap<>(requestSingle, requestMapper);
      ResponseHandler responseHandler = new ResponseHandler(this, 1);
      SingleFlatMapCompletable completable = new SingleFlatMapCompletable<>(responseSingle, responseHandler);
      io.reactivex.functions.Action errorHandler = this.createCallback(callback);
      // The dispose action sits before the scheduler operators, so disposing the stored observer
      // reaches it through both; it does not run on normal completion or on error.
      io.reactivex.Completable scheduled = completable.doOnDispose(errorHandler).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler);
      KeyOperationRunnable completionHandler = new KeyOperationRunnable(this, pushToken, callback, 2);
      ErrorConsumer errorConsumer = new ErrorConsumer(this, callback, 1);
      CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, completionHandler);
      scheduled.subscribe(observer);
      this.disposables.add(observer);
   }

   public final void performSignRequest(ResultLayoutBinding binding, SignCallbacks.KeyDataCallback callback, SignCallbacks.ErrorCallback errorCallback) {
      // A fresh AtomicReference per call is the only link between the SigningCallbacks step and
      // the completion handler, since the chain ends in a Completable that carries no value.
      AtomicReference reference = new AtomicReference<>();
      GenerateKeyCallable keyCallable = new GenerateKeyCallable(1, this, binding);
      io.reactivex.internal.operators.single.SingleFromCallable keySingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(keyCallable);
      RequestMapper keyMapper = new RequestMapper(this, 4);
      SingleFlatMap keyDtoSingle = new SingleFlatMap<>(keySingle, keyMapper);
      TProRequestFactory requestFactory = this.getApiTokens();
      app.securechannel.RequestMapper transformMapper = new app.securechannel.RequestMapper(requestFactory, 8);
      io.reactivex.internal.operators.single.SingleMap requestSingle = new io.reactivex.internal.operators.single.SingleMap<>(keyDtoSingle, transformMapper);
      DtoHandler dtoMapper = new DtoHandler(this, 4);
      // SingleDoOnSuccess lets DtoHandler see the request without changing it; an exception it
      // throws fails the chain instead.
      io.reactivex.internal.operators.single.SingleDoOnSuccess checkedSingle = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(requestSingle, dtoMapper);
      RequestMapper responseMapper = new RequestMapper(this, 5);
      io.reactivex.internal.operators.single.SingleMap responseSingle = new io.reactivex.internal.operators.single.SingleMap<>(checkedSingle, responseMapper);
      TaggedCallback keyCallback = new TaggedCallback(10, this, binding);
      SingleFlatMap keyResultSingle = new SingleFlatMap<>(responseSingle, keyCallback);
      SigningCallbacks keyCapture = new SigningCallbacks(this, binding, reference);
      SingleFlatMap capturedSingle = new SingleFlatMap<>(keyResultSingle, keyCapture);
      RequestMapper finalMapper = new RequestMapper(this, 6);
      SingleFlatMap finalSingle = new SingleFlatMap<>(capturedSingle, finalMapper);
      ResponseHandler responseHandler = new ResponseHandler(this, 0);
      SingleFlatMapCompletable completable = new SingleFlatMapCompletable<>(finalSingle, responseHandler);
      io.reactivex.functions.Action errorHandler = this.createCallback(errorCallback);
      io.reactivex.Completable scheduled = completable.doOnDispose(errorHandler).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler);
      KeyOperationRunnable completionHandler = new KeyOperationRunnable(this, callback, reference, 1);
      ErrorConsumer failureConsumer = new ErrorConsumer(this, errorCallback, 1);
      CallbackCompletableObserver observer = new CallbackCompletableObserver(failureConsumer, completionHandler);
      scheduled.subscribe(observer);
      this.disposables.add(observer);
   }

   public final void runSignFlow(SigningResult signingResult, SignCallbacks.StringCallback callback, SignCallbacks.ErrorCallback errorCallback) {
      // Plays the same role as in performSignRequest: KeyTask, the TaggedHandler step and the
      // completion handler share it across a chain that ends without a value.
      AtomicReference reference = new AtomicReference<>();
      SessionCallable sessionCallable = new SessionCallable(3, this);
      io.reactivex.internal.operators.single.SingleFromCallable sessionSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(sessionCallable);
      // The key branch calls getApiTokens again, but it returns this same factory instance.
      TProRequestFactory requestFactory = this.getApiTokens();
      app.securechannel.RequestMapper transformMapper = new app.securechannel.RequestMapper(requestFactory, 7);
      io.reactivex.internal.operators.single.SingleMap requestSingle = new io.reactivex.internal.operators.single.SingleMap<>(sessionSingle, transformMapper);
      DtoHandler dtoMapper = new DtoHandler(this, 2);
      SingleFlatMap responseSingle = new SingleFlatMap<>(requestSingle, dtoMapper);
      RequestMapper requestMapper = new RequestMapper(this, 3);
      // The first step ends as a Completable; its only effect on the rest is timing, through the
      // SingleDelayWithCompletable below.
      SingleFlatMapCompletable firstStep = new SingleFlatMapCompletable<>(responseSingle, requestMapper);
      KeyTask keyTask = new KeyTask(this, signingResult, reference, 0);
      io.reactivex.internal.operators.single.SingleFromCallable keySingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(keyTask);
      DtoHandler keyDtoMapper = new DtoHandler(this, 3);
      io.reactivex.internal.operators.single.SingleMap keyDtoSingle = new io.reactivex.internal.operators.single.SingleMap<>(keySingle, keyDtoMapper);
      TProRequestFactory keyRequestFactory = this.getApiTokens();
      ApiCallFunction apiMapper = new ApiCallFunction(keyRequestFactory, 4);
      io.reactivex.internal.operators.single.SingleMap keyResponseSingle = new io.reactivex.internal.operators.single.SingleMap<>(keyDtoSingle, apiMapper);
      // the key request waits until the first step has completed
      SingleDelayWithCompletable delayedSingle = new SingleDelayWithCompletable<>(keyResponseSingle, firstStep);
      DtoHandler resultDtoMapper = new DtoHandler(this, 1);
      SingleFlatMap resultSingle = new SingleFlatMap<>(delayedSingle, resultDtoMapper);
      RequestMapper resultMapper = new RequestMapper(this, 2);
      // This step runs only after the key branch's response, which itself waited for the first
      // step, so a failure anywhere earlier skips it.
      SingleFlatMapCompletable secondStep = new SingleFlatMapCompletable<>(resultSingle, resultMapper);
      TaggedHandler referenceHandler = new TaggedHandler(this, reference);
      io.reactivex.internal.operators.completable.CompletableFromAction referenceStep = new io.reactivex.internal.operators.completable.CompletableFromAction(referenceHandler);
      // The TaggedHandler action runs only after secondStep completes, so any earlier failure
      // skips it.
      CompletableAndThenCompletable completable = new CompletableAndThenCompletable(secondStep, referenceStep);
      io.reactivex.functions.Action errorHandler = this.createCallback(errorCallback);
      io.reactivex.Completable scheduled = completable.doOnDispose(errorHandler).subscribeOn(this.ioScheduler).observeOn(this.mainScheduler);
      KeyOperationRunnable completionHandler = new KeyOperationRunnable(this, callback, reference, 0);
      ErrorConsumer errorConsumer = new ErrorConsumer(this, errorCallback, 0);
      CallbackCompletableObserver observer = new CallbackCompletableObserver(errorConsumer, completionHandler);
      scheduled.subscribe(observer);
      this.disposables.add(observer);
   }

   public final void fetchSignStatus(SignCallbacks.VersionsCallback callback, SignCallbacks.ErrorCallback errorCallback) {
      // This flow reads apiClient directly, without the token refresh of getApiTokens, and sets no
      // schedulers, so subscription and the callables run on the caller's thread.
      TProRequestFactory apiClient = this.apiClient;
      TokenStatusTask pairingStep = new TokenStatusTask(1, apiClient);
      io.reactivex.internal.operators.single.SingleFromCallable stepSingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(pairingStep);
      RequestMapper requestMapper = new RequestMapper(this, 8);
      SingleFlatMap responseSingle = new SingleFlatMap<>(stepSingle, requestMapper);
      TaskCallback statusMapper = new TaskCallback(21);
      io.reactivex.Single statusSingle = new io.reactivex.internal.operators.single.SingleMap<>(responseSingle, statusMapper);
      CallbackAdapter resultConsumer = new CallbackAdapter(13, this, callback);
      ErrorConsumer errorConsumer = new ErrorConsumer(this, errorCallback, 2);
      // ConsumerSingleObserver takes the success consumer first and the error consumer second.
      ConsumerSingleObserver observer = new ConsumerSingleObserver<>(resultConsumer, errorConsumer);
      statusSingle.subscribe(observer);
      this.disposables.add(observer);
   }

   public final void runPairingOperation(PairingSession session, CompositeHandler handler, MultiCallbackHandler callbackHandler, MultiCallback resultCallback) {
      OperationResultCallbacks callbacks = new OperationResultCallbacks(resultCallback, handler, callbackHandler);

      try {
         // owner is set before the apiClient check because session.getWebToken reads the owner's
         // token manager; in the reverse order it would fail with a NullPointerException.
         session.owner = this;
         session.callback = callbacks;
         // An apiClient already on the session is kept; otherwise one is built from this session's
         // web token, since owner is now this.
         if (session.apiClient == null) {
            session.apiClient = new TProRequestFactory(session.getWebToken().getUrl(), session.getWebToken().getApiTokens());
         }

         // Only failures during wiring or chain assembly reach the catch; errors after
         // subscription go to the chain's error consumer. The catch wraps even an ErrorResult in a
         // new ErrorUnknownError, unlike toErrorResult.
         session.start(this, callbacks);
      } catch (Exception e) {
         callbacks.onError(this, new ErrorUnknownError(e));
      }
   }
}
