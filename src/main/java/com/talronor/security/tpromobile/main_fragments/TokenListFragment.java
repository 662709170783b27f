package com.talronor.security.tpromobile.main_fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.authorization.DraftsViewModel;

import com.talronor.security.tpromobile.ActionObserver;
import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.TokenActivity;
import com.talronor.security.tpromobile.base.BaseFragment;
import com.talronor.security.tpromobile.databinding.FragmentTokenListBinding;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

/**
 * The main screen's token list: the legacy OTP applications and the stored tokens, each row with
 * its menu. Pull to refresh asks the server for the status of the web tokens.
 */
public class TokenListFragment extends BaseFragment {

    public FragmentTokenListBinding binding;
    public RecyclerView tokenList;
    public TokenListAdapter adapter;
    public DraftsViewModel viewModel;

    /** Sent after each web token status refresh; the stored tokens are read again. */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            viewModel.loadTokens();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTokenListBinding.inflate(inflater, container);
        tokenList = binding.tokenList;
        adapter = new TokenListAdapter(new ItemClickListener(), new TokenActionHost(this));
        tokenList.setLayoutManager(new LinearLayoutManager(requireContext()));
        tokenList.setAdapter(adapter);
        ((SwipeRefreshLayout) binding.swipeRefresh).setOnRefreshListener(new CallbackAdapter(0, this));

        viewModel = new ViewModelProvider(this).get(DraftsViewModel.class);
        viewModel.appDataList.observe(getViewLifecycleOwner(), new ActionObserver(13, this));
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(refreshReceiver, new IntentFilter("Refresh U2F List"));
        return binding.root;
    }

    /** Back from a token's screen (a removal, say): the stored tokens are read again. */
    @Override
    public final void onResume() {
        super.onResume();
        viewModel.loadTokens();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(refreshReceiver);
        tokenList.setAdapter(null);
        tokenList = null;
        binding = null;
    }

    /** Shows the empty layout instead of the list when there is no token. */
    public final void updateEmptyState() {
        boolean empty = adapter.items.isEmpty();
        binding.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        binding.swipeRefresh.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /** A web token can't produce anything until the server has activated it. */
    public final boolean isActionBlocked(AppData appData) {
        if (appData instanceof AppDataTokenWrapper
                && ((AppDataTokenWrapper) appData).getTokenData() instanceof WebTokenData) {
            return ((AppDataTokenWrapper) appData).getTokenData().getStatus() != TokenStatus.ACTIVE;
        }
        return false;
    }

    /** Opens the token screen for the application with the given action. */
    public final void startU2FAction(Context context, AppData appData, U2FAppActivity.Action action) {
        Intent intent = new Intent(context, U2FAppActivity.class);
        intent.setAction(action.name());
        intent.putExtra("EXTRA_APP_DATA", appData);
        intent.putExtra("EXTRA_TOKEN_SERIAL", appData.getSerial());
        context.startActivity(intent);
    }

    /** A tap on a row: a web token opens its own screen, an OTP application shows its code. */
    public final class ItemClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View item) {
            int position = tokenList.getChildAdapterPosition(item);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AppData appData = adapter.items.get(position);
            if (appData instanceof AppDataTokenWrapper
                    && ((AppDataTokenWrapper) appData).getTokenData() instanceof WebTokenData) {
                Intent intent = new Intent(item.getContext(), TokenActivity.class);
                intent.putExtra("TOKEN_SERIAL", appData.getSerial());
                startActivity(intent);
            } else if (!isActionBlocked(appData)) {
                startU2FAction(item.getContext(), appData, U2FAppActivity.Action.GENERATE);
            }
        }
    }

    /** The menu button of a row: opens the token menu for that row's application. */
    public static final class TokenActionHost {
        public final TokenListFragment fragment;

        public TokenActionHost(TokenListFragment fragment) {
            this.fragment = fragment;
        }

        public final void onClick(View row) {
            int position = fragment.tokenList.getChildAdapterPosition(row);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            AppData appData = fragment.adapter.items.get(position);
            new TokenMenuBottomSheetDialogFragment(new TokenMenuActionListener(this, row, appData))
                    .show(fragment.getChildFragmentManager(), TokenMenuBottomSheetDialogFragment.class.getName());
        }
    }
}
