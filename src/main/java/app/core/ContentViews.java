/*
 * Keeps the root and the label, value and action views of a ConstraintLayout-rooted layout; the
 * title and subtitle arguments are accepted but not kept, and kind is fixed at 1.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ContentViews {
    public final ConstraintLayout root;
    public final View labelView;
    public final View valueView;
    public final View actionView;
    public final int kind;

    public ContentViews(ConstraintLayout root, TextView titleView, TextView subtitleView,
                        TextView labelView, TextView valueView, TextView actionView) {
        this.kind = 1;
        this.root = root;
        this.labelView = labelView;
        this.valueView = valueView;
        this.actionView = actionView;
    }

}
