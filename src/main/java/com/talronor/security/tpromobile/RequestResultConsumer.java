/*
 * Dispatches one Repository callback value to one of nine branches chosen by kind. The branches
 * mark a token refresh as successful, toast a message, forward a server response or web token,
 * finish the U2F activity, open an authentication fragment, launch a token request, post an error
 * result, or pass stored AuthMessage data to a callback. The target carries the receiver each
 * branch casts to, which in two cases is plain data rather than a screen.
 */
package com.talronor.security.tpromobile;

import android.content.Context;
import android.util.Pair;
import android.widget.Toast;

import auth.AuthMessage;

import auth.AuthCallbackHandler;
import auth.AuthFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.securemessage.SecureMessageViewModel;
import app.ixbetec.U2fRemoveWebFragment;
import consumer.Repository;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;
import com.talronor.security.tpromobile.result_contracts.RequestPinParams;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Objects;

public final class RequestResultConsumer implements Repository {
    public final int kind;

    public final Object target;

    public RequestResultConsumer(int i2, Object obj) {
        this.kind = i2;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                TokenListViewModel tokenListViewModel = (TokenListViewModel) this.target;
                TokenData tokenData = (TokenData) obj;
                // TRUE with the token lets onTokenResult delete inactive or rejected tokens and
                // broadcast the U2F list refresh.
                tokenListViewModel.resultLiveData.setValue(new Pair<>(Boolean.TRUE, tokenData));
                return;
            case 1:
                Context authActivity = (AuthActivity) this.target;
                String str = (String) obj;
                // Duration 1 is Toast.LENGTH_LONG, and the toast is shown through the application
                // context.
                Toast.makeText(authActivity.getApplicationContext(), str, 1).show();
                return;
            case 2:
                ((PublishSubject) this.target).onNext((ServerResponse) obj);
                return;
            case 3:
                SecureMessageViewModel secureMessageViewModel = (SecureMessageViewModel) this.target;
                WebTokenData webTokenData = (WebTokenData) obj;
                secureMessageViewModel.tokenSubject.onNext(webTokenData);
                return;
            case 4:
                U2FAppActivity u2FAppActivity = (U2FAppActivity) this.target;
                TokenData tokenData2 = (TokenData) obj;
                // The token is ignored. finishAfterTransition is scheduled on the main thread
                // rather than run on the calling thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> u2FAppActivity.finishAfterTransition());
                return;
            // Here target is a byte array, passed through SecureData.copyOf into a new
            // AuthFragment.
            case 5:
                ((AuthCallbackHandler) obj).handle(new AuthFragment(SecureData.copyOf((byte[]) this.target)));
                return;
            case 6:
                U2fRemoveWebFragment u2fRemoveWebFragment = (U2fRemoveWebFragment) this.target;
                AuthCallbackHandler authCallbackHandler = (AuthCallbackHandler) obj;
                U2FAppActivity u2FAppActivity2 = (U2FAppActivity) u2fRemoveWebFragment.getActivity();
                // getActivity returns null when the fragment is not attached, and then nothing is
                // launched.
                if (u2FAppActivity2 != null) {
                    u2fRemoveWebFragment.tokenLauncher.launch(new RequestPinParams(), u2FAppActivity2.getLaunchOptions());
                    return;
                }
                return;
            // postValue lets the error be set from any thread.
            case 7:
                ((androidx.lifecycle.MutableLiveData) this.target).postValue((ErrorResult) obj);
                return;
            default:
                AuthMessage authData = (AuthMessage) this.target;
                AuthCallbackHandler authCallbackHandler2 = (AuthCallbackHandler) obj;
                // Throws a NullPointerException with this message if no AuthMessage was given at
                // construction.
                Objects.requireNonNull(authData, "AuthData cannot be null");
                authCallbackHandler2.handle(authData);
                return;
        }
    }
}
