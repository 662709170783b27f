/*
 * Observer for the shared sign request in AuthTextFragment. It shows the request's title and
 * creation time in the fragment's views. It then forwards the same value into
 * SignRequestViewModel.signRequests, so the view model's derived draft can update.
 */
package app.signing;

import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.SignRequestDraft;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SignRequestDraftObserver implements androidx.lifecycle.Observer {
    public final AuthTextFragment fragment;
    public final SignRequestViewModel viewModel;

    public SignRequestDraftObserver(AuthTextFragment authTextFragment, SignRequestViewModel signRequestViewModel) {
        this.fragment = authTextFragment;
        this.viewModel = signRequestViewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        AuthTextFragment authTextFragment = this.fragment;
        SignRequestViewModel signRequestViewModel = this.viewModel;
        // This assignment compiles because SignRequest is a subtype of SignRequestDraft.
        SignRequestDraft signRequestDraft = (SignRequest) obj;
        // A null request leaves the views unchanged but is still forwarded below, so the view
        // model sees the cleared value.
        if (signRequestDraft != null) {
            ((TextView) authTextFragment.binding.actionView).setText(signRequestDraft.getTitle());
            ((TextView) authTextFragment.binding.valueView).setText(new SimpleDateFormat("HH:mm dd-MM-yyyy", Locale.getDefault()).format(new Date(signRequestDraft.getCreationTimestamp())));
        }
        ((MutableLiveData) signRequestViewModel.signRequests).setValue(signRequestDraft);
    }
}
