/*
 * Lists the authentication options of a token and opens OtpActivity for the one tapped. onAttach
 * builds the layout manager, adapter and divider. onCreateView wires them to the inflated
 * RecyclerView and observes the shared view model. onDetach drops them again, so views can only be
 * created between attach and detach. Taps reach ItemClickListener, which reads the current items
 * and token name from viewModel; that field is not assigned here and must be set before any tap.
 */
package app.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.ObserverDispatcher;
import com.talronor.security.tpromobile.SharedViewModel;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.u2fotp.OtpActivity;

import java.util.List;

import app.ui.decor.DividerItemDecoration;
import util.ViewFinder;
import app.crypto.MessageRouter;

public class AuthenticationsFragment extends BaseFragment {

    public static final int REQUEST_CODE = 0;

    public LinearLayoutManager layoutManager;
    public AuthenticationAdapter adapter;
    public DividerItemDecoration itemDecoration;
    public SharedViewModel tokenViewModel;
    public AuthenticationsViewModel viewModel;
    /**
     * Wraps the root layout and the RecyclerView of the current view; it is replaced on every
     * onCreateView.
     */
    public MessageRouter binding;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // These are created once per attach with the attaching context and reused across view
        // recreations until onDetach clears them.
        layoutManager = new LinearLayoutManager(context);
        adapter = new AuthenticationAdapter(new ItemClickListener());
        itemDecoration = new DividerItemDecoration(context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authentications, container, false);
        // Kept in id so the exception below can name the missing view.
        int id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerView);
        if (recyclerView != null) {
            // The previous view's RecyclerView is detached from the layout manager first, because
            // one LinearLayoutManager cannot be attached to two RecyclerViews at once.
            if (binding != null) ((RecyclerView) binding.second).setLayoutManager(null);
            binding = new MessageRouter((ConstraintLayout) view, recyclerView);
            recyclerView.setLayoutManager(layoutManager);
            ((RecyclerView) binding.second).setAdapter(adapter);
            ((RecyclerView) binding.second).addItemDecoration(itemDecoration);

            tokenViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
            // Observing with the view lifecycle owner removes the observer when this view is
            // destroyed, so the next onCreateView adds a fresh one without duplicates.
            tokenViewModel.liveString.observe(getViewLifecycleOwner(), new ObserverDispatcher(9, this));

            setHasOptionsMenu(true);
            return (ConstraintLayout) binding.first;
        } else {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Nulled so the fragment keeps nothing built from the old context after detach; the next
        // onAttach builds new ones.
        layoutManager = null;
        adapter = null;
        itemDecoration = null;
    }

    public final class ItemClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View item) {
            // Either the tapped view or the item list may be null, and then the tap does nothing.
            List<AuthenticationAdapter.AuthenticationItem> items = viewModel.items.getValue();
            if (item != null && items != null) {
                Context context = item.getContext();
                // The row's adapter position indexes the view model's list; e.g., position 1
                // selects the second entry, OcraItem, in the list AuthenticationsViewModel builds.
                int position = ((RecyclerView) binding.second).getChildAdapterPosition(item);

                U2FAppActivity.Action action = items.get(position).getAction();
                Intent intent = new Intent(context, OtpActivity.class);
                // The action's enum name becomes the intent action, and the token name travels as
                // the EXTRA_APP_DATA extra.
                intent.setAction(action.name());
                intent.putExtra("EXTRA_APP_DATA", viewModel.tokenName.getValue());

                // Launch options from the host activity are turned into a bundle when present;
                // with a null bundle the activity starts with default options.
                Bundle accessibility = getHostActivity() != null && getHostActivity().getLaunchOptions() != null
                        ? getHostActivity().getLaunchOptions().toBundle() : null;
                startActivity(intent, accessibility);
            }
        }
    }
}
