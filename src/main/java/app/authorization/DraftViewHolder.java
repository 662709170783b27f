/*
 * Holds one draft row's binding and sets its icon. Clicks are listened for on the info layout
 * instead of the whole row, and the listener is wrapped in a ClickHandler together with the
 * binding.
 */
package app.authorization;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.core.ListItemBinding;
import app.signing.ClickHandler;

/**
 * View holder for a draft list item
 *
 */
public class DraftViewHolder extends RecyclerView.ViewHolder {

    public static final int ITEM_TYPE = 0;
    public final ListItemBinding binding;

    public DraftViewHolder(ListItemBinding binding, View.OnClickListener clickListener) {
        super(binding.getRoot());
        this.binding = binding;
        ((RelativeLayout) this.binding.infoLayout).setOnClickListener(new ClickHandler(3, clickListener, binding));
    }

    /**
     * icon must be a drawable resource ID. It is resolved with the row's context each time the
     * adapter binds the row, so recycled rows always get the icon for their current status.
     */
    public final void bindIcon(@DrawableRes int icon) {
        binding.imageViewIcon.setImageDrawable(ContextCompat.getDrawable(binding.getRoot().getContext(), icon));
    }
}
