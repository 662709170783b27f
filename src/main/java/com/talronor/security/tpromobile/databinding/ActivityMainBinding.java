/*
 * Inflates activity_main with no parent and finds the toolbar, fragment container and floating
 * button once. Callers reach these through the returned fields and must attach the coordinator
 * root themselves.
 */
package com.talronor.security.tpromobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talronor.security.tpromobile.R;

/** View binding of activity_main: the main screen's toolbar, fragment container and button. */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final View toolbar;
    public final FrameLayout frameLayout;
    public final View fab;

    private ActivityMainBinding(CoordinatorLayout root) {
        this.root = root;
        // findViewById gives null for an id missing from the layout, and the field then keeps that
        // null.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.frameLayout = root.findViewById(R.id.frameLayout);
        this.fab = root.findViewById(R.id.fab);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
        return new ActivityMainBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
