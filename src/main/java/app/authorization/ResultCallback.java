package app.authorization;

import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.io.Serializable;

import callback.FailureCallback;
import pairs.ValuePair;
import reactive.ResultEmitter;
import webtoken.WebTokenModel;

/**
 * Failure callback whose handling is selected by kind
 *
 */
public final class ResultCallback implements FailureCallback {

    public final int kind;
    public final Object first;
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
    public final void onFailure(Object value, ErrorResult error) {
        // Kind 0 reports a count of zero for the app data's label, so a failure still yields one
        // pair; any other kind hands the token to the model's error result. Other argument types
        // throw ClassCastException.
        switch (kind) {
            case 0:
                AppData appData = (AppData) second;
                ((ResultEmitter) first).emit(new ValuePair<>(appData.getLabel(), 0));
                break;
            default:
                WebTokenModel model = (WebTokenModel) first;
                WebTokenData token = (WebTokenData) second;

                model.errorResult.d(token);
                break;
        }
    }
}
