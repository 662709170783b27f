/*
 * Inflates activity_auth without a parent and looks up its status bar, result overlay and fragment
 * container once, keeping them as public fields. The status bar is wrapped in StatusView, which
 * finds its text and progress bar inside the status layout. Callers get an instance only through
 * inflate and must attach rootLayout themselves.
 */
package com.talronor.security.tpromobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.ResultLayoutBinding;

import com.talronor.security.tpromobile.R;

/** View binding of activity_auth: the signing screen's status bar, result overlay and fragment container. */
public final class ActivityAuthBinding {
    public final CoordinatorLayout rootLayout;
    public final StatusView statusView;
    public final ResultLayoutBinding resultLayout;
    public final FrameLayout frameLayout;

    private ActivityAuthBinding(CoordinatorLayout root) {
        this.rootLayout = root;
        // Lookups run against root, so each id must exist in activity_auth or a layout it
        // includes.
        this.statusView = new StatusView(root.findViewById(R.id.statusLayout));
        this.resultLayout = ResultLayoutBinding.bind(root.findViewById(R.id.resultLayout));
        this.frameLayout = root.findViewById(R.id.frameLayout);
    }

    public static ActivityAuthBinding inflate(LayoutInflater inflater) {
        // With no parent and attach false, the returned root is not in any window until the caller
        // adds it, for example with setContentView.
        return new ActivityAuthBinding((CoordinatorLayout) inflater.inflate(R.layout.activity_auth, null, false));
    }

    /** The status bar: its layout, progress bar and text. */
    public static final class StatusView {
        /**
         * These are held as Object, so each use must cast; a view of another type fails with
         * ClassCastException only when showSuccess runs.
         */
        public final Object statusLayout;
        public final Object statusText;
        public final Object progressBar;

        StatusView(View layout) {
            this.statusLayout = layout;
            // Searched inside the status layout only, not the whole screen.
            this.statusText = layout.findViewById(R.id.statusText);
            this.progressBar = layout.findViewById(R.id.statusProgressBar);
        }

        /** Ends the progress and leaves the status bar showing. */
        public void showSuccess() {
            ((ProgressBar) progressBar).setVisibility(View.INVISIBLE);
            ((RelativeLayout) statusLayout).setVisibility(View.VISIBLE);
        }
    }
}
