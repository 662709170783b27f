/*
 * Shows the drafts of one token as a list. onCreateView binds the layout by looking up each
 * required view in turn, sets up the RecyclerView with DraftsAdapter and dividers, then gets a
 * DraftsViewModel keyed by the token serial from the arguments. It observes the model's drafts and
 * error LiveData for the lifetime of the view. DraftClickListener maps a tapped row back to its
 * draft and opens SecureMessageActivity with that draft's message id.
 */
package app.securemessage.drafts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LayoutHolder;
import database.LoadingBinding;
import app.ui.decor.DividerItemDecoration;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.main_fragments.secure_message_drafts.MessageDraftsActivity;
import com.talronor.security.tpromobile.model.securemessage.SecureMessageDraft;

import java.util.List;

import util.ViewFinder;

public class MessageDraftsFragment extends BaseFragment {

    /**
     * Stays null if the fragment has no arguments or its host is not MessageDraftsActivity.
     */
    public DraftsViewModel viewModel;

    public DraftsAdapter adapter;

    /**
     * In this binding, the divider field holds the RecyclerView.
     */
    public LayoutHolder binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_message_drafts, container, false);
        // Tracks the id looked up most recently, so the final exception names the first view that
        // was missing; if imageView3 is absent, missingId is imageView3 at the throw.
        int missingId = R.id.emptyListLayout;
        RelativeLayout emptyListLayout = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.emptyListLayout);
        if (emptyListLayout != null) {
            missingId = R.id.imageView3;
            ImageView imageView = (ImageView) ViewFinder.findChildViewById(view, R.id.imageView3);
            if (imageView != null) {
                missingId = R.id.loading_data;
                View loadingView = ViewFinder.findChildViewById(view, R.id.loading_data);
                if (loadingView != null) {
                    // The progress bar is looked up inside the loading view and reports its own
                    // missing id.
                    ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(loadingView, R.id.progressBar2);
                    if (progressBar == null) {
                        String resourceName = loadingView.getResources().getResourceName(R.id.progressBar2);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                    LoadingBinding loadingBinding = new LoadingBinding((ConstraintLayout) loadingView, progressBar);
                    missingId = R.id.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerView);
                    if (recyclerView != null) {
                        missingId = R.id.textViewEmpty;
                        TextView emptyText = (TextView) ViewFinder.findChildViewById(view, R.id.textViewEmpty);
                        if (emptyText != null) {
                            missingId = R.id.textViewEmptyDesc;
                            TextView emptyDescText = (TextView) ViewFinder.findChildViewById(view, R.id.textViewEmptyDesc);
                            if (emptyDescText != null) {
                                this.binding = new LayoutHolder((ConstraintLayout) view, emptyListLayout, imageView,
                                        loadingBinding, recyclerView, emptyText, emptyDescText, 2);
                                this.adapter = new DraftsAdapter(new DraftClickListener(), this.requireContext());
                                ((RecyclerView) this.binding.divider).setLayoutManager(new LinearLayoutManager(this.getContext()));
                                ((RecyclerView) this.binding.divider).setAdapter(this.adapter);
                                ((RecyclerView) this.binding.divider).addItemDecoration(new DividerItemDecoration(this.requireContext()));
                                // The token serial arrives as a Serializable argument under
                                // "TOKEN_SERIAL" and is cast to String.
                                Bundle extras = this.getArguments();
                                // The cast fails if the fragment is hosted by any other activity.
                                MessageDraftsActivity parent = (MessageDraftsActivity) this.getActivity();
                                // Without arguments or a host, no view model is made and the list
                                // stays empty.
                                if (extras != null && parent != null) {
                                    DraftsViewModelFactory factory = new DraftsViewModelFactory(parent.getApplication(), (String) extras.getSerializable("TOKEN_SERIAL"));
                                    // The model lives in the fragment's ViewModelStore, so it
                                    // survives configuration changes, and the factory runs only
                                    // when no model is stored yet.
                                    this.viewModel = new ViewModelProvider(this.getViewModelStore(), factory).get(DraftsViewModel.class);
                                    // Both observers receive this fragment with tag 14; because
                                    // they are tied to the view lifecycle, they are removed when
                                    // the view is destroyed, and a recreated view does not collect
                                    // duplicates.
                                    this.viewModel.drafts.observe(this.getViewLifecycleOwner(), new LiveDataObserver(14, this));
                                    this.viewModel.error.observe(this.getViewLifecycleOwner(), new ActionObserver(14, this));
                                }

                                LayoutHolder layoutHolder = this.binding;
                                ConstraintLayout root;
                                switch (layoutHolder.type) {
                                    case 1:
                                        root = (ConstraintLayout) layoutHolder.root;
                                        break;
                                    default:
                                        root = (ConstraintLayout) layoutHolder.root;
                                        break;
                                }
                                return root;
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any required view is missing.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final class DraftClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Taps are ignored until the first draft list has been posted.
            List drafts = (List)MessageDraftsFragment.this.viewModel.drafts.getValue();
            if (view != null && drafts != null) {
                // The row's adapter position is used as an index into the LiveData list, so that
                // list must match the adapter's contents.
                int position = ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
                SecureMessageDraft draft = (SecureMessageDraft)drafts.get(position);
                Intent intent = new Intent(MessageDraftsFragment.this.getActivity(), SecureMessageActivity.class);
                // SecureMessageActivity receives the draft under the "messageId" extra.
                intent.putExtra("messageId", draft.getMessageId());
                MessageDraftsFragment.this.requireActivity().startActivity(intent);
            }
        }
    }
}
