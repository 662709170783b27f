/*
 * Groups a ConstraintLayout root with a Button and two TextViews so callers can reach all four
 * views through one object; each reference is set once in the constructor and cannot change.
 */
package app.core;

import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class LayoutViews {

    public final ConstraintLayout root;
    public final Button actionButton;
    public final TextView titleView;
    public final TextView messageView;

    public LayoutViews(ConstraintLayout root, Button actionButton,
                TextView titleView, TextView messageView) {
        this.root = root;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.messageView = messageView;
    }
}
