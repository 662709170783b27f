/*
 * Binds each AppData in items to a row made from ListItemBinding and held by a
 * DraftsLoadingViewHolder. Every holder gets the fragment's row-tap and menu listeners, so clicks
 * go back to TokenListFragment. A web token row (an AppDataTokenWrapper around WebTokenData) gets
 * the web icon and a click handler on its message icon; any other row gets the OTP icon and has
 * its loading view hidden.
 */
package com.talronor.security.tpromobile.main_fragments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ListItemBinding;
import app.crypto.MessageRouter;
import app.securemessage.drafts.DraftsLoadingViewHolder;

import com.talronor.security.tpromobile.DispatchClickListener;
import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.db.AppData;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.util.ArrayList;
import java.util.List;

/** Rows of the token list: label and issuer of each application, with its menu button. */
public final class TokenListAdapter extends RecyclerView.Adapter<DraftsLoadingViewHolder> {

    public final TokenListFragment.ItemClickListener itemClickListener;
    public final TokenListFragment.TokenActionHost actionHost;
    /**
     * Public and mutable: after replacing this list, call refresh, because nothing else tells
     * RecyclerView that the rows changed.
     */
    public List<AppData> items = new ArrayList<>();

    public TokenListAdapter(TokenListFragment.ItemClickListener itemClickListener, TokenListFragment.TokenActionHost actionHost) {
        this.itemClickListener = itemClickListener;
        this.actionHost = actionHost;
    }

    /** Shows the current items again. */
    public final void refresh() {
        // Rebinds every visible row at once, with no per-item change animations.
        notifyDataSetChanged();
    }

    @Override
    public final DraftsLoadingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is cast to RecyclerView, so this adapter works only when it is attached to a
        // RecyclerView.
        ListItemBinding binding = ListItemBinding.inflate(LayoutInflater.from(parent.getContext()), (RecyclerView) parent);
        return new DraftsLoadingViewHolder(binding, itemClickListener, actionHost);
    }

    @Override
    public final void onBindViewHolder(DraftsLoadingViewHolder holder, int position) {
        AppData appData = items.get(position);
        holder.binding.textViewPrimary.setText(appData.getLabel());
        holder.binding.textViewSecondary.setText(appData.getIssuer());
        // A row counts as a web token only if both tests pass; a plain AppData, or a wrapper
        // around other token data, is shown as OTP. TokenListFragment uses the same test.
        boolean webToken = appData instanceof AppDataTokenWrapper
                && ((AppDataTokenWrapper) appData).getTokenData() instanceof WebTokenData;
        holder.bindIcon(webToken ? R.drawable.ic_token_web : R.drawable.ic_token_otp);
        if (webToken) {
            // A web token's message icon opens its secure message drafts (DispatchClickListener kind 2).
            ((android.view.View) ((MessageRouter) holder.binding.notification).first).setOnClickListener(new DispatchClickListener(2, this, appData));
        } else {
            // OTP rows show no loading indicator for messages.
            holder.hideLoading();
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
