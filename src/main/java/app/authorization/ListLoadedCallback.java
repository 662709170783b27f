/*
 * Handles a loaded request list for either of two view models, chosen by kind. Kind 0 clears
 * loading on a SignRequestViewModel, posts the list and emits DRAFTS_COLLECTED. Any other kind
 * stores the list on a DraftsViewModel.
 */
package app.authorization;

import app.callback.CompletionAction;
import app.securemessage.drafts.DraftsViewModel;

import com.talronor.security.tpromobile.model.ServerResponse;

import java.util.List;

public final class ListLoadedCallback implements CompletionAction {

    public final androidx.lifecycle.AndroidViewModel owner;

    public final int kind;

    public ListLoadedCallback(androidx.lifecycle.AndroidViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object source, Object value) {
        // The owner must match the kind, since each branch casts it to a different view model
        // type.
        switch (this.kind) {
            case 0:
                SignRequestViewModel statusViewModel = (SignRequestViewModel) this.owner;
                List requests = (List) value;

                // postValue hands the values to the main thread later, while responses.onNext is
                // delivered at once, so observers may see the response before the list is posted.
                statusViewModel.loading.postValue(false);
                statusViewModel.drafts.postValue(requests);
                statusViewModel.responses.onNext(ServerResponse.DRAFTS_COLLECTED);
                break;

            default:
                DraftsViewModel draftsViewModel = (DraftsViewModel) this.owner;
                List list = (List) value;

                draftsViewModel.drafts.setValue(list);
                break;
        }

    }
}
