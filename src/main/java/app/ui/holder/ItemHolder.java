/*
 * Row holder wrapping a j0_2 binding, using the view from binding.i() as its item view.
 */
package app.ui.holder;

import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemHolder extends RecyclerView.ViewHolder {

    public final j0_2 binding;

    public ItemHolder(j0_2 binding) {
        super(binding.i());
        this.binding = binding;
    }
}
