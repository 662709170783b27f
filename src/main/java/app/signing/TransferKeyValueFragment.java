/*
 * Shows a transfer signing request as key-value text plus a list of transfer groups. onAttach
 * creates the adapter, and onCreateView resolves the required views into a LayoutHolder with a
 * RecyclerHolder for the included list. onViewCreated then attaches the adapter and copies the
 * activity-shared sign request into TransferListViewModel. It observes the view model's message
 * text, PIN text and transfers into the views. onViewCreated relies on the adapter and the binding
 * made by the two earlier callbacks.
 */
package app.signing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.LayoutHolder;
import app.core.RecyclerHolder;
import app.transfer.ui.TransferAdapter;
import util.ViewFinder;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.model.SignRequest;

public class TransferKeyValueFragment extends BaseSignFragment implements BaseActivity.TextProvider
{

    public LayoutHolder binding;

    public TransferAdapter adapter;
    public TransferListViewModel viewModel;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is created on each attach, before onViewCreated sets it on the list, so a
        // re-attached fragment gets a fresh adapter.
        adapter = new TransferAdapter();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_auth_transfer_key_value_, container, false);

        // i holds the ID currently being looked up, so the exception at the end names the first
        // view found missing.
        int i = R.id.appCompatTextView2;
        TextView appCompatTextView2 = (TextView) ViewFinder.findChildViewById(v, R.id.appCompatTextView2);
        if (appCompatTextView2 != null) {
            i = R.id.appCompatTextView3;
            TextView appCompatTextView3 = (TextView) ViewFinder.findChildViewById(v, R.id.appCompatTextView3);
            if(appCompatTextView3 != null) {
                i = R.id.appCompatTextView6;
                TextView appCompatTextView6 = (TextView) ViewFinder.findChildViewById(v, R.id.appCompatTextView6);
                if (appCompatTextView6 != null) {
                    i = R.id.expiresLabel;
                    TextView expiresLabel = (TextView) ViewFinder.findChildViewById(v, R.id.expiresLabel);
                    if (expiresLabel != null){
                        i = R.id.numberOfTransfersLabel;
                        TextView numberOfTransfersLabel = (TextView) ViewFinder.findChildViewById(v, R.id.numberOfTransfersLabel);
                        if (numberOfTransfersLabel != null){
                            i = R.id.transferListViewInclude;
                            // The included layout is resolved as a plain View and searched
                            // separately, because the list lives inside it.
                            View transferListViewInclude = ViewFinder.findChildViewById(v, R.id.transferListViewInclude);
                            if (transferListViewInclude != null){
                                RecyclerView transferListView = (RecyclerView) ViewFinder.findChildViewById(transferListViewInclude, R.id.transferListView);
                                // A missing list throws here with its own ID, because i still
                                // names the include at this point.
                                if (transferListView == null) {
                                    throw new NullPointerException("Missing required view with ID: ".concat(
                                            transferListViewInclude.getResources().getResourceName(R.id.transferListView)));
                                }
                                // The include's root is cast to ConstraintLayout, so the included
                                // layout must use that root type.
                                RecyclerHolder include = new RecyclerHolder((ConstraintLayout) transferListViewInclude, transferListView);
                                // onViewCreated reads the binding without a null check, so it must
                                // be assigned before the view is returned.
                                binding = new LayoutHolder((ConstraintLayout) v,  appCompatTextView2, appCompatTextView3, appCompatTextView6,  expiresLabel, numberOfTransfersLabel, include, 1);
                                // The returned view is the same object passed to the binding as
                                // its root.
                                return v;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = v.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list needs a layout manager before it can show items. LinearLayoutManager with just
        // a context lays them out vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        ((RecyclerHolder) binding.icon).recyclerView.setLayoutManager(layoutManager);
        ((RecyclerHolder) binding.icon).recyclerView.setAdapter(adapter);

        FragmentActivity activity = getActivity();
        // Without an activity, no view model or observers are set up and the list stays empty.
        if (activity != null) {
            // The view model is set up once per fragment instance. The bridge from the shared
            // request and the observers below are added on every view creation.
            if (viewModel == null){
                viewModel = new ViewModelProvider(activity).get(TransferListViewModel.class);
            }
                LiveData<SignRequest> signRequestLiveData = getSharedSignRequests(activity);
                // Registering with the view lifecycle owner removes this bridge when the view is
                // destroyed, so adding it again on the next view creation does not stack
                // observers.
                signRequestLiveData.observe(getViewLifecycleOwner(), new ActionObserver(5, viewModel.signRequest));
            // The derived message text is written into the binding's divider view whenever it
            // changes.
            viewModel.messageText.observe(getViewLifecycleOwner(), new ObjectTextSetter((TextView) binding.divider, 1));
            viewModel.pinText.observe(getViewLifecycleOwner(), new TextViewSetter((TextView) binding.badge, 2));

            // Transfer list changes are handled by ActionObserver(6, this), with this fragment as
            // its target.
            viewModel.transfers.observe(getViewLifecycleOwner(), new ActionObserver(6, this));
        }

    }

    @Override
    public final String getVoiceMessage() {
        // This returns the same plain-text voice message as AuthTextFragment.
        return getResources().getString(R.string.message_voice_assistant_plain_text);
    }
}
