/*
 * Holds the toolbar, title and subtitle, four floating action buttons and a nested
 * ResultLayoutBinding of a CoordinatorLayout-rooted screen; the root argument is taken but not
 * kept.
 */
package app.core;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ToolbarFabViews {
    public final FloatingActionButton fabPrimary;

    public final FloatingActionButton fabQuaternary;

    public final FloatingActionButton fabSecondary;

    public final FloatingActionButton fabTertiary;

    public final ResultLayoutBinding contentBinding;

    public final Toolbar toolbar;

    public final TextView titleView;

    public final TextView subtitleView;

    /**
     * Parameters arrive as the four buttons from primary to quaternary, then the nested binding,
     * the two TextViews and the toolbar last. Each is stored in a typed final field, unlike the
     * Object slots of the other holders here.
     */
    public ToolbarFabViews(CoordinatorLayout rootView,
                           FloatingActionButton fabPrimary,
                           FloatingActionButton fabSecondary,
                           FloatingActionButton fabTertiary,
                           FloatingActionButton fabQuaternary,
                           ResultLayoutBinding contentBinding,
                           TextView titleView,
                           TextView subtitleView,
                           Toolbar toolbar) {
        this.fabPrimary = fabPrimary;
        this.fabSecondary = fabSecondary;
        this.fabTertiary = fabTertiary;
        this.fabQuaternary = fabQuaternary;
        this.contentBinding = contentBinding;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.toolbar = toolbar;
    }
}
