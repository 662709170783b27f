/*
 * An Rx success Consumer that passes a value with the service to a CompletionAction. Kind 0 treats
 * the value as a SignRequestStatus and any other kind as a SignRequest. A value of the wrong type
 * makes accept throw ClassCastException.
 */
package app.sign2;

import app.callback.CompletionAction;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;

public final class StatusConsumer implements io.reactivex.functions.Consumer {
    public final int kind;

    public final SignRequestService presenter;
    public final CompletionAction callback;

    public StatusConsumer(SignRequestService presenter, CompletionAction callback, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                callback.onSuccess(presenter, (SignRequestStatus)value);
                break;
            default:
                callback.onSuccess(presenter, (SignRequest)value);
                break;
        }
    }
}
