/*
 * Handles an ErrorResult according to kind, using neither the failed value nor the error itself.
 * Kind 0 completes a pending single with the entry's label and a count of 0, so one failed lookup
 * still yields a pair instead of an error. Any other kind re-emits the web token on the token view
 * model's subject.
 */
package app.authorization;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.io.Serializable;

import app.callback.ErrorAction;
import androidx.core.util.Pair;
import io.reactivex.rxjava3.core.SingleEmitter;
import app.ixbetec.TokenViewModel;

/**
 * Failure callback whose handling is selected by kind
 *
 */
public final class ResultCallback implements ErrorAction<Object, ErrorResult> {

    public final int kind;
    public final Object first;
    /**
     * Holds the AppData for kind 0 and the WebTokenData for any other kind; the constructor only
     * accepts a Serializable here.
     */
    public final Serializable second;

    /**
     * For kind 0 the first argument is the emitter, otherwise the web token model
     */
    public ResultCallback(Object emitter, Serializable arg, int kind) {
        this.kind = kind;
        first = emitter;
        second = arg;
    }


    @Override
    public final void onError(Object value, ErrorResult error) {
        switch (kind) {
            case 0:
                // Reporting a count of 0 instead of failing keeps the single successful; e.g., an
                // entry whose lookup fails appears as its label paired with 0.
                AppData appData = (AppData) second;
                ((SingleEmitter) first).onSuccess(new Pair<>(appData.getLabel(), 0));
                break;
            default:
                TokenViewModel model = (TokenViewModel) first;
                WebTokenData token = (WebTokenData) second;

                // Sends the same token again on tokenSubject, so its subscribers receive it once
                // more.
                model.tokenSubject.onNext(token);
                break;
        }
    }
}
