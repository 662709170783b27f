package androidx.appcompat.widget;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The app's small view-binding holder kept under this name: a ConstraintLayout root and the one
 * child the screen reads. Kind 1: a summary RecyclerView (transfer package screen); kind 2: the
 * PIN input dialog's InputDialogBinding; kind 3: a token-info section's header label.
 */
public final class n_2 {
    public final int kind;
    public final ConstraintLayout root;
    public final Object c;

    public n_2(int kind, ConstraintLayout root, Object c) {
        this.kind = kind;
        this.root = root;
        this.c = c;
    }

    /** The root view of the bound layout. */
    public final ConstraintLayout c() {
        return root;
    }
}
