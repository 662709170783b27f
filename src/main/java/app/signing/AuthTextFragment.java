/*
 * Shows a plain-text signing request. onCreateView inflates the layout and resolves its required
 * text views into a ContentViews binding. When an activity hosts the fragment, the activity-shared
 * sign request is observed by SignRequestDraftObserver, which fills the title and time and pushes
 * the request into SignRequestViewModel. The draft derived from it is then observed through an
 * ObserverDispatcher. The fragment also supplies the voice-assistant message for plain text.
 */
package app.signing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.ContentViews;
import util.ViewFinder;

import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;

public class AuthTextFragment extends BaseSignFragment implements BaseActivity.TextProvider
{
    public ContentViews binding;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_text, container, false);

        // i tracks the ID being looked up, and each nested check updates it before the lookup.
        // When a lookup returns null, the exception below names exactly the view that was missing.
        int i = R.id.textView10;
        TextView textView10 = (TextView) ViewFinder.findChildViewById(v, R.id.textView10);
        if (textView10 != null) {
            i = R.id.textView16;
            TextView textView16 = (TextView) ViewFinder.findChildViewById(v, R.id.textView16);
            if (textView16 != null) {
                i = R.id.textView18;
                TextView textView18 = (TextView) ViewFinder.findChildViewById(v, R.id.textView18);
                if (textView18 != null) {
                    i = R.id.textView8;
                    TextView textView8 = (TextView) ViewFinder.findChildViewById(v, R.id.textView8);
                    if (textView8 != null) {
                        i = R.id.textViewData;
                        TextView textViewData = (TextView) ViewFinder.findChildViewById(v, R.id.textViewData);
                        if (textViewData != null) {
                            i = R.id.textViewReceived;
                            TextView textViewReceived = (TextView) ViewFinder.findChildViewById(v, R.id.textViewReceived);
                            if (textViewReceived != null) {
                                i = R.id.textViewTitle;
                                TextView textViewTitle = (TextView) ViewFinder.findChildViewById(v, R.id.textViewTitle);
                                if (textViewTitle != null) {
                                    // The root is cast to ConstraintLayout, so the layout's root
                                    // element must be one. The binding must exist before the
                                    // observers are registered, because SignRequestDraftObserver
                                    // writes into its views.
                                    binding = new ContentViews((ConstraintLayout) v,
                                            textView18, textView8, textViewData, textViewReceived, textViewTitle);
                                    FragmentActivity activity = getActivity();
                                    SignRequestViewModel viewModel;
                                    if (activity != null) {
                                        // Scoping to the activity shares this view model instance
                                        // with any other fragment in the same activity that
                                        // requests it.
                                        viewModel = new ViewModelProvider(activity).get(SignRequestViewModel.class);
                                        // Registering with the view lifecycle owner stops delivery
                                        // when the view is destroyed, so the observer does not
                                        // write into a binding whose views are gone.
                                        getSharedSignRequests(activity).observe(getViewLifecycleOwner(), new SignRequestDraftObserver(this, viewModel));
                                    } else {
                                        // Without an activity the view model is scoped to the
                                        // fragment, and no shared request is fed into it.
                                        viewModel = new ViewModelProvider(this).get(SignRequestViewModel.class);
                                    }
                                    // This registration runs in both branches, so the draft
                                    // observer is attached even when nothing feeds signRequests.
                                    viewModel.draft.observe(getViewLifecycleOwner(), new ObserverDispatcher(6, this));
                                    return binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup above returned null. getResourceName turns the
        // tracked ID into a readable name for the message.
        String resourceName = v.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final String getVoiceMessage() {
        return getResources().getString(R.string.message_voice_assistant_plain_text);
    }
}
