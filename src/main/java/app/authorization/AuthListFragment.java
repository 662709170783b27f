/*
 * Shows the pending sign-request drafts in a RecyclerView and lets the user open one by tapping
 * it, reject one by swiping it, reload the list by pulling down or by a local
 * "REFRESH_AUTHORIZATION_LIST" broadcast, and authorize all drafts from the options menu through a
 * PIN request. The three activity-result launchers are registered in the constructor. The layout
 * manager, adapter and divider are built in onAttach and dropped in onDetach, so each onCreateView
 * reuses the instances from the current attachment. Taps, swipes and broadcasts all act through
 * the viewModel field, and the draft and PIN launches also carry the current value of the
 * activity-scoped draftViewModel string.
 */
package app.authorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth2.AppUpdateManager;
import app.contracts.AuthContract;
import app.contracts.GenerateApiTokensContract;
import app.core.FooterBinding;
import app.core.ResultLayoutBinding;
import app.sign2.SignRequestService;
import app.signing.SignViewModel;
import app.signing.TaskConsumer;
import app.signing.TextViewFactory;
import app.signrequest.flow.CallbackForwarder;
import app.swipe.SwipeActionCallback;
import app.ui.decor.DividerItemDecoration;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.StringViewModel;
import com.talronor.security.tpromobile.base.BaseActivity;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.result_contracts.RequestPinContract;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.List;

public class AuthListFragment extends BaseFragment {
    public static final int INITIAL_INDEX = 0;
    /**
     * Disposed only in onDestroy, so anything added here outlives a destroyed view and ends with
     * the fragment itself; RxJava disposes anything added after that point right away.
     */
    public final io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Rebuilt on each onCreateView; the casts below treat headerBinding as the RecyclerView,
     * footerGroup as the SwipeRefreshLayout and detailView as the result layout binding.
     */
    public FooterBinding binding;
    /**
     * Obtained from the activity's ViewModelProvider, so its liveString is shared with the
     * activity and is passed along with every draft click and with the authorize-all PIN request.
     */
    public StringViewModel draftViewModel;
    public LinearLayoutManager layoutManager;
    public DraftsAdapter adapter;
    public DividerItemDecoration itemDecoration;
    /**
     * Read by the click listener, the swipe callback and the refresh receiver; only the receiver
     * checks it for null before use.
     */
    public SignRequestViewModel viewModel;
    public androidx.activity.result.ActivityResultLauncher signLauncher;
    public androidx.activity.result.ActivityResultLauncher cancelLauncher;
    public AppUpdateManager appUpdateManager;
    /** Asks for the PIN that authorizes every listed draft (SignFlowHandler signs them). */
    public androidx.activity.result.ActivityResultLauncher pinLauncher;
    private BroadcastReceiver refreshReceiver;

    /**
     * AndroidX requires registerForActivityResult to run before the fragment is created, so all
     * three launchers are registered here rather than in a lifecycle callback.
     */
    public AuthListFragment() {
        GenerateApiTokensContract contract = new GenerateApiTokensContract();
        // The same callback type is also the pull-to-refresh listener set in onCreateView.
        signLauncher = registerForActivityResult(contract, new AuthenticationListCallbacks(AuthListFragment.this));

        AuthContract cancelContract = new AuthContract();
        // Receives the result of the draft screen launched from DraftClickListener.
        cancelLauncher = registerForActivityResult(cancelContract, new FragmentCallback(AuthListFragment.this, 0));

        RequestPinContract scanContract = new RequestPinContract();
        pinLauncher = registerForActivityResult(scanContract, new SignFlowHandler(AuthListFragment.this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each lookup below stores its id in adaptedId before searching, so when a view is missing
        // the nested ifs fall through with that id. For example, a layout without
        // R.id.recyclerView ends with "Missing required view with ID: " plus that view's resource
        // name.
        View v = inflater.inflate(R.layout.fragment_auth_list, container, false);
        int adaptedId = R.id.emptyListLayout;
        RelativeLayout emptyListLayout = (RelativeLayout) util.ViewFinder.findChildViewById(v, adaptedId);
        if (emptyListLayout != null) {
            adaptedId = R.id.imageView3;
            // The inflated root itself is the ConstraintLayout and is passed to the binding in two
            // positions.
            ConstraintLayout constraintLayout = (ConstraintLayout) v;
            ImageView imageView3 = (ImageView) util.ViewFinder.findChildViewById(v, adaptedId);
            if (imageView3 != null) {
                adaptedId = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) util.ViewFinder.findChildViewById(v, adaptedId);
                if (recyclerView != null) {
                    adaptedId = R.id.result_hover;
                    View result_hover = util.ViewFinder.findChildViewById(v, adaptedId);
                    if (result_hover != null) {
                        ResultLayoutBinding resultLayoutBinding = ResultLayoutBinding.bind(result_hover);
                        adaptedId = R.id.swipeRefreshLayout;
                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) util.ViewFinder.findChildViewById(v, adaptedId);
                        if (swipeRefreshLayout != null) {
                            adaptedId = R.id.textViewEmpty;
                            TextView textViewEmpty = (TextView) util.ViewFinder.findChildViewById(v, adaptedId);
                            if (textViewEmpty != null) {
                                adaptedId = R.id.textViewEmptyDesc;
                                TextView textViewEmptyDesc = (TextView) util.ViewFinder.findChildViewById(v, adaptedId);
                                if (textViewEmptyDesc != null) {
                                    // The same LinearLayoutManager instance is reused for every
                                    // new view, and RecyclerView refuses a layout manager that is
                                    // still attached to another RecyclerView, so the previous
                                    // view's RecyclerView must release it first.
                                    if (this.binding != null) ((RecyclerView) this.binding.headerBinding).setLayoutManager(null);
                                    this.binding = new FooterBinding(constraintLayout, emptyListLayout,
                                            constraintLayout, recyclerView, resultLayoutBinding, swipeRefreshLayout,
                                            textViewEmpty, textViewEmptyDesc, 1);

                                    // Swiping a row hands it to SwipeCancelCallback.d, which sends
                                    // the draft back with REJECTED status.
                                    SwipeCancelCallback callback = new SwipeCancelCallback();
                                    androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper =
                                            new androidx.recyclerview.widget.ItemTouchHelper(callback);
                                    // The adapter, layout manager and divider used below come from
                                    // onAttach, which always runs before onCreateView.
                                    itemTouchHelper.attachToRecyclerView((RecyclerView) this.binding.headerBinding);
                                    ((RecyclerView) this.binding.headerBinding).setLayoutManager(layoutManager);
                                    ((RecyclerView) this.binding.headerBinding).setAdapter(adapter);
                                    ((RecyclerView) this.binding.headerBinding).addItemDecoration(itemDecoration);

                                    androidx.lifecycle.ViewModelProvider factory = new androidx.lifecycle.ViewModelProvider(requireActivity());
                                    draftViewModel = factory.get(StringViewModel.class);
                                    // Tied to the view lifecycle, so the observer is removed when
                                    // this view is destroyed and is added again for the next one.
                                    draftViewModel.liveString.observe(getViewLifecycleOwner(), new ViewStateObserver(this, 0));
                                    // Without this, onCreateOptionsMenu is never called and the
                                    // authorize-all item does not appear.
                                    setHasOptionsMenu(true);
                                    SwipeRefreshLayout swipeRefreshLayout2 =
                                            (SwipeRefreshLayout) this.binding.footerGroup;
                                    // The refresh spinner cycles through these four colors in
                                    // order, from hint4 down to hint1.
                                    int[] colors2 = new int[4];
                                    Context context0 = this.binding.getRoot().getContext();
                                    colors2[0] = androidx.core.content.ContextCompat.getColor(context0, R.color.color_pin_hint4);
                                    Context context1 = this.binding.getRoot().getContext();
                                    colors2[1] = androidx.core.content.ContextCompat.getColor(context1, R.color.color_pin_hint3);
                                    Context context2 = this.binding.getRoot().getContext();
                                    colors2[2] = androidx.core.content.ContextCompat.getColor(context2, R.color.color_pin_hint2);
                                    Context context3 = this.binding.getRoot().getContext();
                                    colors2[3] = androidx.core.content.ContextCompat.getColor(context3, R.color.color_pin_hint1);
                                    swipeRefreshLayout2.setColorSchemeColors(colors2);

                                    ((SwipeRefreshLayout) this.binding.footerGroup).setEnabled(true);
                                    ((SwipeRefreshLayout) this.binding.footerGroup)
                                            .setOnRefreshListener(new AuthenticationListCallbacks(AuthListFragment.this));

                                    // Registered once per created view and unregistered in
                                    // onDestroyView, so the pairing stays balanced when the view
                                    // is recreated.
                                    androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext());
                                    BroadcastReceiver receiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            // The field is copied and null-checked because a
                                            // broadcast can arrive before a view model has been
                                            // assigned.
                                            SignRequestViewModel model = viewModel;
                                            if (model != null) {
                                                model.startSignRequest();
                                            }
                                        }
                                    };
                                    IntentFilter filter = new IntentFilter("REFRESH_AUTHORIZATION_LIST");
                                    broadcastManager.registerReceiver(receiver, filter);
                                    refreshReceiver = receiver;

                                    Context context = requireContext();
                                    ((TextSwitcher) ((ResultLayoutBinding) this.binding.detailView).textSwitcher).setFactory(new TextViewFactory(context, 1));
                                    TextSwitcher textSwitcher = (TextSwitcher) ((ResultLayoutBinding) this.binding.detailView).textSwitcher;
                                    // New text slides in from the bottom while the old text slides
                                    // out through the top.
                                    Animation slideInBottom = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
                                    textSwitcher.setInAnimation(slideInBottom);
                                    TextSwitcher textSwitcher2 = (TextSwitcher) ((ResultLayoutBinding) this.binding.detailView).textSwitcher;
                                    Animation slideOutTop = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
                                    textSwitcher2.setOutAnimation(slideOutTop);

                                    return this.binding.getRoot();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; adaptedId still holds the id that failed.
        String resourceName = v.getResources().getResourceName(adaptedId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void p0(BaseActivity activity) {
        // Only a weak reference is kept, so this fragment does not hold the host activity in
        // memory.
        WeakReference<BaseActivity> weakRef = new WeakReference<>(activity);
        m0 = weakRef;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Created here so that every onCreateView of this attachment reuses these instances, which
        // is why the old RecyclerView must release the layout manager.
        layoutManager = new LinearLayoutManager(context);
        DraftClickListener clickListener = new DraftClickListener();
        adapter = new DraftsAdapter(clickListener);
        itemDecoration = new DividerItemDecoration(context);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The field is cleared after unregistering, so a second call cannot unregister the same
        // receiver again.
        if (refreshReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public final void onDetach() {
           super.onDetach();
           // Dropping these references lets the context-bound objects be collected; the next
           // onAttach creates fresh ones.
           LinearLayoutManager layoutManager2 =
            null;
           layoutManager = layoutManager2;
           DraftsAdapter adapter2 = null;
           adapter = adapter2;
           DividerItemDecoration decoration = null;
           itemDecoration = decoration;
       }

    @Override
    public final void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        // This menu supplies the authorizeAll item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_auth_list, menu);
    }

    /** Authorize all: asks for the token's PIN; SignFlowHandler then signs every listed draft with it. */
    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.authorizeAll) {
            // The request uses the new token type in verify mode, carries the shared draft string,
            // and uses the host activity's launch options when there is a host activity.
            pinLauncher.launch(new com.talronor.security.tpromobile.result_contracts.RequestPinParams(
                    com.talronor.security.tpromobile.result_contracts.RequestPinParams.TokenType.NEW_TOKEN_TYPE,
                    draftViewModel.liveString.getValue(),
                    com.talronor.security.tpromobile.result_contracts.RequestPinParams.PinMode.VERIFY_PIN),
                    getHostActivity() != null ? getHostActivity().getLaunchOptions() : null);
            // Returning true marks the item as handled, so the superclass is not consulted.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the tapped draft. It relies on the adapter showing viewModel.drafts in the same order,
     * because the row's adapter position is used as the list index.
     */
    public final class DraftClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            List<SignRequestDraft> drafts = viewModel.drafts.getValue();
            // A missing view or a not-yet-loaded draft list ignores the tap.
            if (view == null || drafts == null) {
                return;
            }

            int adapterPosition = ((RecyclerView) binding.headerBinding).getChildAdapterPosition(view);
            SignRequestDraft selectedDraft = drafts.get(adapterPosition);
            StringViewModel stringViewModel = draftViewModel;
            String draftString = stringViewModel.liveString.getValue();
            SignViewModel.DraftWithSerial draftWithSerial =
                    new SignViewModel.DraftWithSerial(selectedDraft, draftString);

            BaseActivity activity = getBaseActivity();
            // The result comes back to the FragmentCallback registered with cancelLauncher in the
            // constructor.
            cancelLauncher.launch(draftWithSerial, getHostActivity() != null ? getHostActivity().getLaunchOptions() : null);
        }
    }

    /**
     * Built during onCreateView, while the fragment is attached, so requireContext succeeds; it
     * assigns the cancel icon to e and the cancel-transfer label to i.
     */
    public final class SwipeCancelCallback extends SwipeActionCallback {
        public SwipeCancelCallback() {
            super(AuthListFragment.this.getContext());
            Context context = AuthListFragment.this.requireContext();
            Drawable icon = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_cancel_white_24dp);
            e = icon;
            String transferMsg = AuthListFragment.this.getResources().getString(R.string.action_cancel_transfer);
            i = transferMsg;
        }

        @Override
        public final void d(RecyclerView.ViewHolder viewHolder) {
            SignRequestViewModel viewModel = AuthListFragment.this.viewModel;
            List<SignRequestDraft> drafts = viewModel.drafts.getValue();
            // With no loaded list there is no draft to map the row to, so the swipe is dropped and
            // the list is neither reloaded nor redrawn.
            if (drafts == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder2 = viewHolder;
            int adapterPosition = viewHolder2.getAdapterPosition();
            SignRequestDraft swipedDraft = drafts.get(adapterPosition);
            SignRequestViewModel viewModel2 = AuthListFragment.this.viewModel;

            try {
                PublishSubject<ServerResponse> responses = viewModel2.responses;
                WebTokenData token = viewModel2.getToken();
                SignRequestService signRequestService = viewModel2.createSession(token);
                TaskConsumer taskConsumer = new TaskConsumer(2, responses);
                CallbackForwarder callback = new CallbackForwarder(0, taskConsumer);
                MultiCallbackHandler errorCallback = new MultiCallbackHandler(0, taskConsumer);
                SignRequestStatus status = SignRequestStatus.REJECTED;
                // Checked explicitly so that a null entry fails with a named message before
                // reaching the service.
                if (swipedDraft == null) {
                    NullPointerException exception = new NullPointerException("SignRequestDraft cannot be null");
                    throw exception;
                }
                signRequestService.d(swipedDraft, callback, errorCallback, status);
            } catch (ErrorElementNotFoundInStorage e) {
                String message = e.getMessage();
            } catch (ErrorCannotReadFromStorage e2) {
                String message2 = e2.getMessage();
            }
            AuthListFragment fragment = AuthListFragment.this;
            SignRequestViewModel viewModel3 = fragment.viewModel;
            // Requests a fresh list after the rejection attempt.
            viewModel3.startSignRequest();

            DraftsAdapter adapter = fragment.adapter;
            // Rebinds every row so the swiped item is drawn again instead of being left swiped
            // out.
            adapter.notifyDataSetChanged();
        }
    }
}
