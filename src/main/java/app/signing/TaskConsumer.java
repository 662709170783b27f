/*
 * Consumer that switches on kind, each branch treating target and the accepted value as different
 * types. The branches start a biometric challenge for AuthActivity, run a secure-message request
 * chain for SecureMessageViewModel, or push a server response into a PublishSubject. Others launch
 * PIN verification for API token generation, fail a CompletableEmitter, delete a token from the
 * database or show a toast. The default hands an AuthMessage host to an AuthCallbackHandler. A
 * kind paired with the wrong types throws ClassCastException.
 */
package app.signing;

import android.os.Bundle;
import android.widget.Toast;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import app.authorization.TaggedCallback;
import auth.AuthCallbackHandler;
import auth.ChallengeResult;
import consumer.Repository;
import app.crypto.SignatureVerifier;
import app.database.ContextualCallback;
import app.dto.crypto.ProMobileDtoCodec;
import app.network.OkHttpTProClient;
import app.network.TProRequestFactory;
import app.securechannel.GenerateKeyCallable;
import app.securechannel.MessageResponseMapper;
import app.securechannel.RequestMapper;
import app.securechannel.SecureMessageClient;
import app.securechannel.TokenRequestMapper;
import app.securemessage.SecureMessageActionConsumer;
import app.securemessage.SecureMessageViewModel;
import app.stub.NoOpCallback;
import app.ixbetec.U2fRemoveWebFragment;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.MultiCallback;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2fotp.model.TokenDataWrapper;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class TaskConsumer implements Repository {
    public final int kind;
    public final Object target;

    public TaskConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AuthActivity authActivity = (AuthActivity) this.target;
                AuthCallbackHandler authCallbackHandler = (AuthCallbackHandler) obj;
                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                String string = authActivity.getString(R.string.message_fp_authenticate);
                // bundle is the same Builder instance as builder, so the setters below configure
                // what builder.build() returns.
                BiometricPrompt.PromptInfo.Builder bundle = builder;
                bundle.setTitle(string);
                String string2 = authActivity.getString(R.string.app_name);
                bundle.setSubtitle(string2);
                String string3 = authActivity.getString(R.string.registration_finger_sign_csr);
                bundle.setDescription(string3);
                String string4 = authActivity.getString(R.string.action_use_pin);
                // build() throws when negative button text is missing and device credentials are
                // not allowed, so this setter is required. Its label offers the PIN path.
                bundle.setNegativeButtonText(string4);
                BiometricPrompt.PromptInfo promptInfo = builder.build();
                // The activity and the built prompt are packed into a ChallengeResult with a
                // NoOpCallback and given to the handler.
                authCallbackHandler.handle(new ChallengeResult(authActivity, promptInfo, new NoOpCallback()));
                break;
            case 1:
                SecureMessageViewModel secureMessageViewModel = (SecureMessageViewModel) this.target;
                WebTokenData webTokenData = (WebTokenData) obj;
                // The message ID is read from LiveData at this moment. If it has not been set yet,
                // null goes into key generation.
                String messageId = secureMessageViewModel.messageIdLive.getValue();
                SecureMessageClient client = new SecureMessageClient(new ProMobileDtoCodec(), webTokenData, new OkHttpTProClient(),
                        new SignatureVerifier(com.talronor.security.tpromobile.base.HostUtils.certificates));
                SecureMessageActionConsumer secureMessageActionConsumer = new SecureMessageActionConsumer(secureMessageViewModel, 1);
                MultiCallbackHandler multiCallbackHandler = new MultiCallbackHandler(2, secureMessageViewModel);
                // Both requests built later in the chain come from this factory, which is created
                // with the token's URL and API tokens.
                TProRequestFactory tProRequestFactory = new TProRequestFactory(client.tokenData.getUrl(), client.tokenData.getApiTokens());
                // The chain order is: generate a key for the message ID, map it to a token
                // request, flat-map through MultiCallback(18, client), map the result to a second
                // request, and then map the response with MessageResponseMapper.
                io.reactivex.internal.operators.single.SingleFromCallable keySingle = new io.reactivex.internal.operators.single.SingleFromCallable<>(new GenerateKeyCallable(0, client, messageId));
                io.reactivex.internal.operators.single.SingleMap tokenRequestSingle = new io.reactivex.internal.operators.single.SingleMap<>(keySingle, new TokenRequestMapper(tProRequestFactory, 0));
                SingleFlatMap tokenSingle = new SingleFlatMap<>(tokenRequestSingle, new MultiCallback(18, client));
                io.reactivex.internal.operators.single.SingleMap resultRequestSingle = new io.reactivex.internal.operators.single.SingleMap<>(tokenSingle, new RequestMapper(tProRequestFactory, 1));
                io.reactivex.Single single = new io.reactivex.internal.operators.single.SingleMap<>(resultRequestSingle, new MessageResponseMapper(client, 1))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                ContextualCallback onSuccess = new ContextualCallback(10, client, secureMessageActionConsumer);
                TaggedCallback onError = new TaggedCallback(6, client, multiCallbackHandler);
                ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                single.subscribe(observer);
                // The observer is held by the client's disposables, not the view model's, so
                // disposing that container cancels this chain.
                client.disposables.add(observer);
                break;
            case 2:
                ((PublishSubject) this.target).onNext((ServerResponse) obj);
                break;
            case 3:
                GenerateApiTokensActivity generateApiTokensActivity = (GenerateApiTokensActivity) this.target;
                RequestPinParams requestPinParams = new RequestPinParams(RequestPinParams.TokenType.NEW_TOKEN_TYPE, generateApiTokensActivity.viewModel.webToken.getSerial(), RequestPinParams.PinMode.VERIFY_PIN);
                // The launch options come from the activity, and the PIN result returns through
                // the activity's resultLauncher callback.
                generateApiTokensActivity.resultLauncher.launch(requestPinParams, generateApiTokensActivity.getLaunchOptions());
                break;
            case 4:
                ((io.reactivex.rxjava3.core.CompletableEmitter) this.target).onError((ErrorResult) obj);
                break;
            case 5:
                TokenDataWrapper tokenDataWrapper = (TokenDataWrapper) obj;
                // The wrapped token data is deleted through the static database instance, which
                // must already be set or this throws NullPointerException.
                TProMobileDatabase.instance.applicationDao().delete(tokenDataWrapper.getTokenData());
                break;
            case 6:
                Fragment fragment = (U2fRemoveWebFragment) this.target;
                String message = (String) obj;
                // A duration of 1 equals Toast.LENGTH_LONG.
                Toast.makeText(fragment.getActivity(), message, 1).show();
                return;
            default:
                // The default covers kind 7 and any other value.
                auth.AuthMessage fragmentHost = (auth.AuthMessage) this.target;
                ((AuthCallbackHandler) obj).handle(fragmentHost);
                return;
        }
    }
}
