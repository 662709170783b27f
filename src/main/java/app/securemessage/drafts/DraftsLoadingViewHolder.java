/*
 * A list row holder that also sends clicks on the row's menu view to a dispatch listener for token
 * actions, and that can hide its loading frame.
 */
package app.securemessage.drafts;

import android.view.View;
import android.widget.FrameLayout;

import app.authorization.DraftViewHolder;
import app.core.ListItemBinding;
import app.crypto.MessageRouter;

import com.talronor.security.tpromobile.DispatchClickListener;
import com.talronor.security.tpromobile.main_fragments.TokenListFragment;

public final class DraftsLoadingViewHolder extends DraftViewHolder {
    /**
     * The view type that identifies this holder.
     */
    public static final int viewType = 0;

    public DraftsLoadingViewHolder(ListItemBinding binding, TokenListFragment.ItemClickListener itemClickListener, TokenListFragment.TokenActionHost actionHost) {
        super(binding, itemClickListener);
        // Menu clicks go to DispatchClickListener with case 3, carrying the action host and this
        // binding.
        binding.menuView.setOnClickListener(new DispatchClickListener(3, actionHost, binding));
    }

    /**
     * The loading frame is hidden with View.GONE, so it takes no layout space.
     */
    public final void hideLoading() {
        ((FrameLayout)((MessageRouter)this.binding.notification).first).setVisibility(View.GONE);
    }
}
