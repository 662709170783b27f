/*
 * Inflates fragment_token_list against the given parent and keeps its swipe-refresh view, token
 * RecyclerView and empty layout as fields.
 */
package com.talronor.security.tpromobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.R;

/** View binding of fragment_token_list: the refreshable token list and the empty layout. */
public final class FragmentTokenListBinding {
    public final RelativeLayout root;
    public final View swipeRefresh;
    public final RecyclerView tokenList;
    public final View emptyLayout;

    private FragmentTokenListBinding(RelativeLayout root) {
        this.root = root;
        this.swipeRefresh = root.findViewById(R.id.swipeRefresh);
        this.tokenList = root.findViewById(R.id.tokenList);
        this.emptyLayout = root.findViewById(R.id.emptyLayout);
    }

    public static FragmentTokenListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // The parent supplies layout params, but attach is false, which fits onCreateView, where
        // the fragment system adds the view itself. A root that is not a RelativeLayout fails the
        // cast.
        return new FragmentTokenListBinding((RelativeLayout) inflater.inflate(R.layout.fragment_token_list, parent, false));
    }
}
