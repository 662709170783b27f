/*
 * Dispatches one Repository callback value to one of eight branches chosen by kind, acting on
 * target. The branches mark a token refresh as failed, start PIN verification, forward a server
 * response, request a web token, complete a Completable, open an authentication fragment, report a
 * U2F error on the main thread, or build a biometric prompt. The type of target must match what
 * the chosen branch casts it to, and obj must have the type that branch expects.
 */
package com.talronor.security.tpromobile;

import android.os.Bundle;
import android.util.Pair;

import androidx.biometric.BiometricPrompt;

import addtoken.Authenticator;
import auth.AuthCallbackHandler;
import auth.AuthFragment;
import auth.ChallengeResult;
import app.database.DispatchRunnable;
import app.network.OkHttpTProClient;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.securemessage.SecureMessageActionConsumer;
import app.securemessage.SecureMessageViewModel;
import app.securemessage.TokenResultCallback;
import app.stub.NoOpCallback;
import app.ixbetec.U2fRemoveWebFragment;
import consumer.Repository;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import io.reactivex.rxjava3.subjects.PublishSubject;

public final class RequestFailureConsumer implements Repository {
    public final int kind;

    public final Object target;

    public RequestFailureConsumer(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                TokenListViewModel tokenListViewModel = (TokenListViewModel) this.target;
                TokenData tokenData = (TokenData) obj;
                // Pairing FALSE with the token makes onTokenResult do nothing. obj is null when
                // reloadWebTokens could not load a token.
                tokenListViewModel.resultLiveData.setValue(new Pair<>(Boolean.FALSE, tokenData));
                return;
            case 1:
                AuthActivity authActivity = (AuthActivity) this.target;
                AuthCallbackHandler authCallbackHandler = (AuthCallbackHandler) obj;
                // Starts PIN verification for the sign view model's token serial as the new token
                // type. The AuthCallbackHandler value is not used.
                authActivity.pinLauncher.launch(new RequestPinParams(RequestPinParams.TokenType.NEW_TOKEN_TYPE, authActivity.signViewModel.tokenSerial,
                        RequestPinParams.PinMode.VERIFY_PIN), authActivity.j());
                return;
            // Pushes the server response into the target subject.
            case 2:
                ((PublishSubject) this.target).onNext((ServerResponse) obj);
                return;
            case 3:
                SecureMessageViewModel secureMessageViewModel = (SecureMessageViewModel) this.target;
                WebTokenData webTokenData = (WebTokenData) obj;
                // Requests a fresh token for the given web token over OkHttp with
                // HostUtils.certificates. Results go back to the view model through the two
                // callbacks built here.
                new ApiTokenManager(new OkHttpTProClient(), webTokenData, HostUtils.certificates).requestToken(new SecureMessageActionConsumer(secureMessageViewModel, 0), new TokenResultCallback(secureMessageViewModel, webTokenData, 0));
                return;
            case 4:
                CompletableEmitter tokenRetryHandler = (CompletableEmitter) this.target;
                TokenData tokenData2 = (TokenData) obj;
                // Completes the Completable without error; the token only acts as the trigger.
                tokenRetryHandler.onComplete();
                return;
            case 5:
                // Wraps the authenticator's secure data in an AuthFragment and hands it to the
                // callback.
                Authenticator authenticator = (Authenticator) this.target;
                ((AuthCallbackHandler) obj).handle(new AuthFragment(authenticator.secureData));
                return;
            case 6:
                U2FAppActivity u2FAppActivity = (U2FAppActivity) this.target;
                ErrorResult errorResult = (ErrorResult) obj;
                // The error is handled in a DispatchRunnable scheduled on the Android main thread
                // rather than on the calling thread.
                AndroidSchedulers.mainThread().scheduleDirect(new DispatchRunnable(1, u2FAppActivity, errorResult));
                return;
            default:
                U2fRemoveWebFragment u2fRemoveWebFragment = (U2fRemoveWebFragment) this.target;
                AuthCallbackHandler authCallbackHandler2 = (AuthCallbackHandler) obj;
                // The title, subtitle, description and negative button all come from string
                // resources. BiometricPrompt's builder rejects a missing negative button text
                // unless device credentials are allowed, so that text must stay set.
                BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
                String title = u2fRemoveWebFragment.getString(R.string.message_fp_authenticate);
                BiometricPrompt.PromptInfo.Builder bundle = builder;
                bundle.setTitle(title);
                String subtitle = u2fRemoveWebFragment.getString(R.string.app_name);
                bundle.setSubtitle(subtitle);
                String description = u2fRemoveWebFragment.getString(R.string.registration_finger_sign_csr);
                bundle.setDescription(description);
                String negativeText = u2fRemoveWebFragment.getString(R.string.action_use_pin);
                bundle.setNegativeButtonText(negativeText);
                BiometricPrompt.PromptInfo promptInfo = builder.build();
                // The callback receives the fragment, the prompt info and a NoOpCallback.
                authCallbackHandler2.handle(new ChallengeResult(u2fRemoveWebFragment, promptInfo, new NoOpCallback()));
                return;
        }
    }
}
