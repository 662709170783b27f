/*
 * Completes a pending single with a pair of the entry's label and the size of the received list;
 * e.g., a result of three items gives the label paired with 3.
 */
package app.authorization;

import com.talronor.security.tpromobile.db.AppData;

import java.util.List;

import app.callback.CompletionAction;
import androidx.core.util.Pair;
import io.reactivex.rxjava3.core.SingleEmitter;

/**
 * Emits the label of the application data with the number of received items
 *
 */
public final class TokenListCallback implements CompletionAction {

    public final SingleEmitter emitter;
    public final AppData appData;

    public TokenListCallback(AppData appData, SingleEmitter emitter) {
        this.emitter = emitter;
        this.appData = appData;
    }

    @Override
    public final void onSuccess(Object token, Object result) {
        // The result must be a List; otherwise the cast throws and the emitter is never completed.
        List data = (List) result;
        emitter.onSuccess(new Pair<>(appData.getLabel(), data.size()));
    }
}
