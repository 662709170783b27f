/*
 * Handles a failed result for either of two view models, chosen by kind. Kind 0 marks a
 * SignRequestViewModel as no longer loading, sets progress and emits a drafts-collection error
 * response. Any other kind reports the error and stores it on a DraftsViewModel.
 */
package app.authorization;

import app.callback.ErrorAction;
import app.securemessage.drafts.DraftsViewModel;
import app.fingerprint.ErrorReporter;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.operations.ErrorResult;

public final class ErrorCallback implements ErrorAction<Object, ErrorResult> {

    public final androidx.lifecycle.AndroidViewModel owner;

    public final int kind;

    public ErrorCallback(androidx.lifecycle.AndroidViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onError(Object source, ErrorResult result) {
        // The owner must match the kind, since the cast in each branch throws ClassCastException
        // otherwise.
        switch (this.kind) {
            case 0:
                SignRequestViewModel statusViewModel = (SignRequestViewModel) this.owner;

                // postValue may be called from any thread, while the default branch's setValue
                // must run on the main thread.
                statusViewModel.loading.postValue(false);
                statusViewModel.progress.postValue(true);
                statusViewModel.responses.onNext(ServerResponse.DRAFTS_COLLECTION_ERROR);
                break;

            default:
                DraftsViewModel draftsViewModel = (DraftsViewModel) this.owner;

                ErrorReporter.reportError(result);
                draftsViewModel.error.setValue(result);
                break;
        }

    }
}
