/*
 * Shows a token's details as a list: a header row followed by one label and value row per field.
 * On view creation it observes a shared string in an activity-scoped view model and pushes its own
 * serial there when it was given one. loadTokenInfo reads the token for viewModel's serial from
 * storage, builds the rows in a fixed order, and installs a TokenInfoAdapter on the recycler view.
 * The binding exists only between onCreateView and onDestroyView, so loadTokenInfo must run within
 * that window.
 */
package com.talronor.security.tpromobile.main_fragments.tokeninfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.RecyclerHolder;
import app.ui.decor.DividerItemDecoration;

import com.talronor.security.tpromobile.LiveDataObserver;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.StringViewModel;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import storage.TokenStorage;
import util.ViewFinder;

/**
 * Fragment responsible for displaying information about the token.
 */
public class TokenInfoFragment extends BaseFragment {

    /**
     * Header rows report this type and value rows report 1; the adapter picks a layout by
     * comparing against this constant.
     */
    public final static int HEADER_VIEW_TYPE = 0;

    // View model.
    public StringViewModel sharedViewModel;
    /**
     * loadTokenInfo reads the application and the serial from this, so it must be set before that
     * call.
     */
    public TokenInfoViewModel viewModel;

    // Adapter for token info.
    public TokenInfoAdapter adapter;

    // View binding.
    public RecyclerHolder binding;

    /**
     * This is null when the fragment is built through the no-argument constructor, and then no
     * value is pushed to the shared view model.
     */
    public final String tokenSerial;

    /**
     * The no-argument constructor lets the fragment manager recreate the fragment; a recreated
     * instance has no serial of its own.
     */
    public TokenInfoFragment() {
        this.tokenSerial = null;
    }

    public TokenInfoFragment(final String tokenSerial) {
        this.tokenSerial = tokenSerial;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Scoping to the activity gives every fragment of the same activity the same
        // StringViewModel and so the same string.
        sharedViewModel = new ViewModelProvider(requireActivity()).get(StringViewModel.class);
        sharedViewModel.liveString.observe(getViewLifecycleOwner(), new LiveDataObserver(15, this));
        // The observer is registered first, so a value set here reaches it once the view lifecycle
        // becomes active.
        if (tokenSerial != null)
            sharedViewModel.liveString.setValue(tokenSerial);
        // View binding.
        View root = inflater.inflate(R.layout.token_info_fragment, container, false);
        // Kept only to name the missing view in the exception message below.
        int i = R.id.tokenInfoRecyclerView;
        RecyclerView tokenInfoRecyclerView = (RecyclerView) ViewFinder.findChildView(root, R.id.tokenInfoRecyclerView);
        if (tokenInfoRecyclerView == null) {
            // Failing here reports a layout without the recycler view by resource name rather than
            // through a later null access.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
        }
        this.binding = new RecyclerHolder((ConstraintLayout) root, tokenInfoRecyclerView);

        return root;
    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        // A fragment can outlive its view, so the adapter and binding are cleared to keep neither
        // tied to the destroyed views.
        binding.recyclerView.setAdapter(null);
        binding = null;
    }

    /**
     * Loads information about the token to the view.
     */
    public final void loadTokenInfo() throws ErrorElementNotFoundInStorage, ErrorCannotReadFromStorage {

        // List of items.
        ArrayList<TokenInfoItem> items = new ArrayList<>();

        // Map of info data.
        LinkedHashMap<TokenInfoViewModel.TokenInfoValueType, String> data = new LinkedHashMap<>();
        // A storage read can throw either declared error, which passes to the caller before any
        // row is built.
        TokenData token = new TokenStorage(viewModel.getApplication()).readToken(viewModel.serial);
        // LinkedHashMap keeps insertion order, so rows appear as label, URL, issuer, account,
        // serial, type, status, version. A token that is not a WebTokenData has no URL or status,
        // giving six value rows after the header.
        data.put(TokenInfoViewModel.TokenInfoValueType.LABEL, token.getLabel());
        boolean isWebToken = token instanceof WebTokenData;
        if (isWebToken) {
            data.put(TokenInfoViewModel.TokenInfoValueType.URL, ((WebTokenData) token).getUrl());
        }
        data.put(TokenInfoViewModel.TokenInfoValueType.ISSUER, token.getIssuer());
        data.put(TokenInfoViewModel.TokenInfoValueType.ACCOUNT, token.getAccount());
        data.put(TokenInfoViewModel.TokenInfoValueType.SERIAL, token.getSerial());
        data.put(TokenInfoViewModel.TokenInfoValueType.TYPE, token.getType());
        // Status is listed only for web tokens, shown as its enum constant name.
        if (isWebToken) {
            data.put(TokenInfoViewModel.TokenInfoValueType.STATUS, token.getStatus().name());
        }
        data.put(TokenInfoViewModel.TokenInfoValueType.VERSION, token.getVersion());

        // Header item.
        String title = getString(R.string.token_info_header);
        // The header is added first, so it always sits at position 0 above the value rows.
        items.add(new TokenInfoItem.HeaderItem(title));

        // Init items (one element for each info pair).
        for (Map.Entry<TokenInfoViewModel.TokenInfoValueType, String> entry : data.entrySet()) {

            // Chose label.
            String label;
            // Every TokenInfoValueType constant has a case, so the default label is reached only
            // if a constant is added to the enum without a case here.
            switch (entry.getKey()) {
                case LABEL:
                    label = getString(R.string.token_info_label);
                    break;
                case URL:
                    label = getString(R.string.token_info_url);
                    break;
                case ISSUER:
                    label = getString(R.string.token_info_issuer);
                    break;
                case ACCOUNT:
                    label = getString(R.string.token_info_account);
                    break;
                case SERIAL:
                    label = getString(R.string.token_info_serial);
                    break;
                case TYPE:
                    label = getString(R.string.token_info_type);
                    break;
                case STATUS:
                    label = getString(R.string.token_info_status);
                    break;
                case VERSION:
                    label = getString(R.string.token_info_version);
                    break;
                default:
                    label = getString(R.string.token_info_unknown);
            }

            // Create a new info item.
            items.add(new TokenInfoItem.ValueItem(label, entry.getValue()));
        }

        // Each call makes a new adapter, which replaces any earlier one on the recycler view.
        this.adapter = new TokenInfoAdapter(items);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(requireContext()));
    }

}
