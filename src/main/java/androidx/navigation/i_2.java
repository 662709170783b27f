package androidx.navigation;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The app's view binding of a list row with a nested list (list_item_transfer): the root, the
 * separator line and, in {@code d}, the nested RecyclerView.
 */
public final class i_2 {

    public final ConstraintLayout root;
    public final View separator;
    public final View d;
    public final int kind;

    public i_2(ConstraintLayout root, View separator, View d, int kind) {
        this.root = root;
        this.separator = separator;
        this.d = d;
        this.kind = kind;
    }
}
