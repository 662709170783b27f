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
            case 1:
                // API tokens (SigningCallbacks): the manager has put them on the token by now, so the
                // proof of possession was accepted.
                ((CompletionAction) target).onSuccess(source, ServerResponse.AUTHORIZED);
                return;
            default:
                ((CompletionAction) target).onSuccess(source, value);
        }
    }
}
