/*
 * Row holder wrapping a j0_2 binding whose b field, which must be a LinearLayout, becomes the item
 * view.
 */
package app.ui.holder;

import android.widget.LinearLayout;

import androidx.fragment.app.j0_2;
import androidx.recyclerview.widget.RecyclerView;

public final class LinearHolder extends RecyclerView.ViewHolder {

    public final j0_2 binding;

    public LinearHolder(j0_2 binding) {
        super((LinearLayout) binding.b);
        this.binding = binding;
    }
}
