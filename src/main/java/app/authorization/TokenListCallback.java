package app.authorization;

import com.talronor.security.tpromobile.db.AppData;

import java.util.List;

import callback.SuccessCallback;
import pairs.ValuePair;
import reactive.ResultEmitter;

/**
 * Emits the label of the application data with the number of received items
 *
 */
public final class TokenListCallback implements SuccessCallback {

    public final ResultEmitter emitter;
    public final AppData appData;

    public TokenListCallback(AppData appData, ResultEmitter emitter) {
        this.emitter = emitter;
        this.appData = appData;
    }

    @Override
    public final void onSuccess(Object token, Object result) {
        List data = (List) result;
        emitter.emit(new ValuePair<>(appData.getLabel(), data.size()));
    }
}
