/*
 * Row holder that binds its item view to an i_2 with a separator and a nested RecyclerView laid
 * out as a vertical list. It fails fast when a required child is absent.
 */
package app.ui.holder;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.i_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ViewFinder;

import com.talronor.security.tpromobile.R;

public final class FieldListHolder extends RecyclerView.ViewHolder {

    public final i_2 binding;

    public FieldListHolder(final View itemView) {
        super(itemView);
        // failSafeId tracks the view being looked up, so the exception names the first missing
        // one; for example, a present separator but no transferFieldListView reports
        // transferFieldListView.
        int failSafeId = R.id.separator;
        final View separator = ViewFinder.findChildViewById(itemView, R.id.separator);
        if(separator != null) {
            failSafeId = R.id.transferFieldListView;
            final RecyclerView transferFieldListView = (RecyclerView)ViewFinder.findChildViewById(itemView, R.id.transferFieldListView);
            if(transferFieldListView != null) {
                // itemView must be a ConstraintLayout, or the cast throws ClassCastException.
                binding = new i_2((ConstraintLayout)itemView, separator, transferFieldListView, 1);
                transferFieldListView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(failSafeId)));
    }
}
