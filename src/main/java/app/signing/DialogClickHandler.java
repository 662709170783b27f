/*
 * Routes a dialog button click to one of three actions chosen by kind, ignoring which dialog and
 * which button fired. Kind 0 rejects the current sign-request draft through the view model's
 * signer and reports the outcome as a ServerResponse on the view model's subject. Kind 1 completes
 * a pending Single with true, and any other kind sends a back press to a U2FAppActivity.
 */
package app.signing;

import android.content.DialogInterface;

import androidx.activity.ComponentActivity;

import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.signrequest.flow.CallbackForwarder;
import app.sign2.SignRequestService;

import com.talronor.security.tpromobile.RequestResultConsumer;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;

import java.util.Objects;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its required type depends on kind: AuthActivity for 0, SingleEmitter for 1, U2FAppActivity
     * otherwise; a mismatch fails the cast.
     */
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface di, int id) {
        switch (kind) {
            case 0:
                AuthActivity authActivity = (AuthActivity) this.target;
                SignViewModel signViewModel = authActivity.signViewModel;
                SignRequestDraft requestDraft = signViewModel.draft.getValue();
                SignRequestService requestService = signViewModel.signer;
                PublishSubject<ServerResponse> subject = signViewModel.serverResponseSubject;
                subject.getClass();
                // Both the immediate failure and the service callbacks below report through this
                // one consumer bound to the subject.
                RequestResultConsumer resultHandler = new RequestResultConsumer(2, subject);
                if (requestService == null) {
                    // Without a signer, no request is sent: the rejection error is reported
                    // straight away and the draft is not checked.
                    resultHandler.accept(ServerResponse.SIGN_REQUEST_REJECTION_ERROR);
                } else {
                    CallbackForwarder onSuccess = new CallbackForwarder(0, resultHandler);
                    MultiCallbackHandler errorCallback = new MultiCallbackHandler(0, resultHandler);
                    // An empty draft LiveData throws here, before any status update is sent.
                    Objects.requireNonNull(requestDraft, "SignRequestDraft cannot be null");
                    requestService.updateStatus(requestDraft, onSuccess, errorCallback, SignRequestStatus.REJECTED);
                }
                return;
            case 1:
                ((io.reactivex.rxjava3.core.SingleEmitter) this.target).onSuccess(Boolean.TRUE);
                return;
            default:
                ((U2FAppActivity) ((ComponentActivity) this.target)).onBackPressed();
                return;
        }
    }
}
