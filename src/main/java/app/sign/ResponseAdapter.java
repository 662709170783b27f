package app.sign;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

import app.callback.CompletionAction;

/**
 * Passes a service's answer on: kind 0 gives the consumer the ServerResponse of the returned
 * SignRequestStatus, any other kind hands source and value to the wrapped CompletionAction.
 */
public final class ResponseAdapter implements CompletionAction {
    public final Object target;
    public final int kind;

    public ResponseAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object source, Object value) {
        switch (kind) {
            case 0:
                ((Consumer) target).accept(ServerResponse.fromSignRequestStatus((SignRequestStatus) value));
                return;
            default:
                ((CompletionAction) target).onSuccess(source, value);
        }
    }
}
