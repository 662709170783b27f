/*
 * Shows a sign-request package screen. It inflates its layout and checks that every required view
 * exists, stopping with a NullPointerException that names the first missing one. It then wires two
 * RecyclerViews to adapters created in onAttach. When an activity is present, it takes
 * SignInputViewModel from the activity scope, forwards the activity's shared sign requests into
 * the model, and observes the model's message and draft state for as long as the view lives. Two
 * buttons get click dispatchers that call back into this fragment, and BottomSpaceDecoration adds
 * 128 dp below the last row of the list it decorates.
 */
package app.signing;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.ClickDispatcher;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.OnClickDispatcher;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.model.SignRequest;

import app.core.BindingHolder;
import app.core.SectionBinding;
import app.transfer.ui.AmountAdapter;
import app.transfer.ui.TransferSummaryAdapter;
import util.ViewFinder;

import java.util.Objects;

public class AuthPackageFragment extends BaseSignFragment implements BaseActivity.TextProvider {
    public static final int DEFAULT_MODE = 0;
    /**
     * Fetched in onCreateView from the activity's ViewModelProvider, so fragments of the same
     * activity get the same instance. It stays null if no activity was present when the view was
     * created.
     */
    public SignInputViewModel viewModel;
    public AmountAdapter transfersAdapter;
    public TransferSummaryAdapter summaryAdapter;
    /**
     * Set only after all required lookups in onCreateView succeed; a lookup that throws leaves the
     * previous value in place.
     */
    public BindingHolder binding;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so both adapters exist by the time the lists are
        // given them; each new attach replaces them.
        transfersAdapter = new AmountAdapter();
        summaryAdapter = new TransferSummaryAdapter(getActivity());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the host attaches it.
        View view = inflater.inflate(R.layout.fragment_auth_package, container, false);
        // missingId always holds the ID being looked up when a break leaves bindViews, so the
        // exception after the block names that view. For example, if overallButton is absent,
        // missingId is overallButton's ID at the break.
        int missingId = R.id.listView;
        bindViews:
        {
            View listRoot = ViewFinder.findChildViewById(view, R.id.listView);
            if (listRoot == null) {
                break bindViews;
            }
            // A missing summary list inside the list root throws at once, using listRoot's
            // resources, rather than going through missingId.
            RecyclerView summaryListView = (RecyclerView) ViewFinder.findChildViewById(listRoot,
                    R.id.transferSummaryListView);
            if (summaryListView == null) {
                String resourceName = listRoot.getResources().getResourceName(R.id.transferSummaryListView);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            androidx.appcompat.widget.n_2 listBinding =
                    new androidx.appcompat.widget.n_2(1, (ConstraintLayout) listRoot, summaryListView);
            missingId = R.id.overallButton;
            Button overallButton = (Button) ViewFinder.findChildViewById(view, R.id.overallButton);
            if (overallButton == null) {
                break bindViews;
            }
            missingId = R.id.overallView;
            View overallRoot = ViewFinder.findChildViewById(view, R.id.overallView);
            if (overallRoot == null) {
                break bindViews;
            }
            // views inside the included overall layout are reported against that layout
            int missingOverallId = R.id.amountListView;
            // Lookups inside the overall layout break only this inner block, which leads to the
            // exception that names missingOverallId.
            bindOverallViews:
            {
                RecyclerView amountListView = (RecyclerView) ViewFinder.findChildViewById(overallRoot,
                        R.id.amountListView);
                if (amountListView == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.appCompatTextView2;
                // These text views must exist but are not kept; only the views passed to
                // SectionBinding can be reached afterwards.
                if ((TextView) ViewFinder.findChildViewById(overallRoot, R.id.appCompatTextView2) == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.appCompatTextView3;
                if ((TextView) ViewFinder.findChildViewById(overallRoot, R.id.appCompatTextView3) == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.appCompatTextView4;
                if ((TextView) ViewFinder.findChildViewById(overallRoot, R.id.appCompatTextView4) == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.appCompatTextView5;
                TextView appCompatTextView5 = (TextView) ViewFinder.findChildViewById(overallRoot,
                        R.id.appCompatTextView5);
                if (appCompatTextView5 == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.appCompatTextView6;
                if ((TextView) ViewFinder.findChildViewById(overallRoot, R.id.appCompatTextView6) == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.expiresLabel;
                TextView expiresLabel = (TextView) ViewFinder.findChildViewById(overallRoot, R.id.expiresLabel);
                if (expiresLabel == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.numberOfTransfersLabel;
                TextView numberOfTransfersLabel = (TextView) ViewFinder.findChildViewById(overallRoot,
                        R.id.numberOfTransfersLabel);
                if (numberOfTransfersLabel == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.senderAddressLabel;
                TextView senderAddressLabel = (TextView) ViewFinder.findChildViewById(overallRoot,
                        R.id.senderAddressLabel);
                if (senderAddressLabel == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.senderIbanLabel;
                TextView senderIbanLabel = (TextView) ViewFinder.findChildViewById(overallRoot,
                        R.id.senderIbanLabel);
                if (senderIbanLabel == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.senderNameLabel;
                TextView senderNameLabel = (TextView) ViewFinder.findChildViewById(overallRoot,
                        R.id.senderNameLabel);
                if (senderNameLabel == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.textView17;
                if ((TextView) ViewFinder.findChildViewById(overallRoot, R.id.textView17) == null) {
                    break bindOverallViews;
                }
                missingOverallId = R.id.titleLabel;
                TextView titleLabel = (TextView) ViewFinder.findChildViewById(overallRoot, R.id.titleLabel);
                if (titleLabel == null) {
                    break bindOverallViews;
                }
                SectionBinding overallBinding = new SectionBinding((ConstraintLayout) overallRoot,
                        amountListView, appCompatTextView5, expiresLabel, numberOfTransfersLabel,
                        senderAddressLabel, senderIbanLabel, senderNameLabel, titleLabel);
                // Back on the outer layout: from here a missing view breaks bindViews, so
                // missingId, not missingOverallId, is reported.
                missingId = R.id.switchButtonsLayout;
                LinearLayout switchButtonsLayout = (LinearLayout) ViewFinder.findChildViewById(view,
                        R.id.switchButtonsLayout);
                if (switchButtonsLayout == null) {
                    break bindViews;
                }
                missingId = R.id.transferListButton;
                Button transferListButton = (Button) ViewFinder.findChildViewById(view, R.id.transferListButton);
                if (transferListButton == null) {
                    break bindViews;
                }
                // Built only once every lookup above has succeeded. The casts below need content
                // to hold a SectionBinding, container an n_2, and action and panel Buttons, or
                // they throw ClassCastException.
                binding = new BindingHolder((ConstraintLayout) view, listBinding, overallButton,
                        overallBinding, switchButtonsLayout, transferListButton);
                // Each list gets its own LinearLayoutManager, because a RecyclerView rejects a
                // layout manager that is already attached to another one.
                LinearLayoutManager amountManager = new LinearLayoutManager(getContext());
                ((SectionBinding) binding.content).amountListView
                        .setLayoutManager(amountManager);
                ((SectionBinding) binding.content).amountListView
                        .setAdapter(transfersAdapter);
                // The RecyclerView held by binding.container gets the summary adapter and a
                // BottomSpaceDecoration, so its last row receives extra bottom space.
                LinearLayoutManager summaryManager = new LinearLayoutManager(getContext());
                ((RecyclerView) ((androidx.appcompat.widget.n_2) binding.container).c)
                        .setLayoutManager(summaryManager);
                ((RecyclerView) ((androidx.appcompat.widget.n_2) binding.container).c)
                        .setAdapter(summaryAdapter);
                ((RecyclerView) ((androidx.appcompat.widget.n_2) binding.container).c)
                        .addItemDecoration(new BottomSpaceDecoration(0));
                androidx.fragment.app.FragmentActivity activity = getActivity();
                // With no activity, no view model is fetched and nothing is observed, but the
                // click listeners below are still set.
                if (activity != null) {
                    // The view model is fetched once per fragment instance. Forwarding of the
                    // shared sign requests is registered on every view creation.
                    if (viewModel == null) {
                        viewModel = new ViewModelProvider(activity).get(SignInputViewModel.class);
                    }
                    LiveData signRequests = BaseSignFragment.getSharedSignRequests(activity);
                    androidx.lifecycle.MutableLiveData<SignRequest> signRequest = viewModel.signRequest;
                    // Fails fast with a NullPointerException if the view model has no signRequest
                    // LiveData.
                    Objects.requireNonNull(signRequest);
                    // Observers are tied to the view lifecycle owner, so they are removed when the
                    // view is destroyed; registering them again in a later onCreateView does not
                    // stack duplicates.
                    signRequests.observe(getViewLifecycleOwner(), new ObserverDispatcher(3, signRequest));
                    LiveData message = viewModel.message;
                    LifecycleOwner owner = getViewLifecycleOwner();
                    TextView messageLabel = ((SectionBinding) binding.content).messageLabel;
                    Objects.requireNonNull(messageLabel);
                    message.observe(owner, new TextViewSetter(messageLabel, 1));
                    viewModel.draftState.observe(getViewLifecycleOwner(), new ActionObserver(4, this));
                }
                ((Button) binding.action).setOnClickListener(new ClickDispatcher(2, this));
                ((Button) binding.panel).setOnClickListener(new OnClickDispatcher(2, this));
                return binding.getRoot();
            }
            // Reached only through a break from bindOverallViews, so the resource name comes from
            // overallRoot.
            String resourceName = overallRoot.getResources().getResourceName(missingOverallId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only through a break from bindViews. getResourceName turns the ID into its
        // package:type/name form for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final String getVoiceMessage() {
        // This screen supplies no voice message; callers always get null.
        return null;
    }

    public static final class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
        public BottomSpaceDecoration(int kind) {
        }

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns NO_POSITION (-1) for a view without a position.
            // Since itemCount - 1 is at least 0 here, such a view never gets padding.
            int itemCount = state.getItemCount();
            int currentPosition = parent.getChildAdapterPosition(view);
            // extra space below the last item
            if (itemCount > 0 && currentPosition == (itemCount - 1)) {
                // 128 dp is converted to pixels for the screen density and truncated to int. At
                // density 2.0 that is 256 px; at 2.625 it is 336 px.
                int heightDp = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        128f,
                        parent.getResources().getDisplayMetrics()
                );
                // Adds to any bottom offset already in outRect rather than replacing it. With
                // itemCount 5, only position 4 gets the space.
                outRect.set(
                        outRect.left,
                        outRect.top,
                        outRect.right,
                        outRect.bottom + heightDp
                );
            }
        }
    }
}
