package app.adapter;

import app.callback.CompletionAction;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;

/**
 * Hands a fetched sign request on to callback as a draft (kind 4), from which the full request
 * is fetched next.
 */
public final class ResponseAdapter implements CompletionAction<Object, SignRequest> {
    public final int kind;
    public final CompletionAction callback;

    public ResponseAdapter(int kind, CompletionAction callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object source, SignRequest request) {
        callback.onSuccess(source, new SignRequestDraft(request));
    }
}
