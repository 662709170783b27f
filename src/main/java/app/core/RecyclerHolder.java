/*
 * Keeps only the RecyclerView of a ConstraintLayout-rooted layout; the root argument is not
 * stored.
 */
package app.core;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerHolder {
    public final RecyclerView recyclerView;

    public RecyclerHolder(ConstraintLayout constraintLayout, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
