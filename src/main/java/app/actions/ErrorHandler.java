package app.actions;

import app.callback.ErrorAction;
import com.talronor.security.tpromobile.operations.ErrorOperationCancelled;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import app.pairing.PairingCallback;
import app.pairing.PairingSessionImpl;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.UploadTokenRequestData;

/**
 * Kind 1: a token request of an ApiTokenManager was disposed (see run). Other kinds:
 * runs when key generation of a pairing completes (kind 3): the token, now holding every
 * generated key, is packed into the upload-token request for the pairing and handed to the
 * pairing callback.
 */
public final class ErrorHandler implements io.reactivex.functions.Action {

    public final int kind;
    public final Object first;
    public final Object second;

    public ErrorHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            // On dispose of a token request: the cancellation reaches the request's error
            // callback on the manager's observe scheduler.
            ApiTokenManager manager = (ApiTokenManager) first;
            ErrorAction error = (ErrorAction) second;
            manager.observeScheduler.scheduleDirect(() -> error.onError(manager, new ErrorOperationCancelled()));
            return;
        }
        PairingSessionImpl session = (PairingSessionImpl) first;
        PairingCallback callback = (PairingCallback) second;
        TProMobileDTO request = session.apiClient.toDto(session.pairingId, new UploadTokenRequestData(session.tokenData));
        callback.onSuccess(session, request);
    }
}
