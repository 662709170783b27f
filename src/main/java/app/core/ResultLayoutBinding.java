/*
 * Holds the views of a result layout: a RelativeLayout root, a hover overlay, a progress bar and a
 * text switcher, with kind as a tag. The int-only constructor sets kind and leaves every other
 * slot null. bind looks up the three children under the root and returns kind 2, or throws naming
 * the first missing id.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import com.talronor.security.tpromobile.R;

import util.ViewFinder;

public final class ResultLayoutBinding {
    public Object root;
    public Object contentLayout;
    public Object overlay;
    public Object progressBar;
    public Object textSwitcher;
    /** The key parameters a key generation reads when this holder carries its inputs (kind 3). */
    public Object keyParameters;
    /**
     * Tag set by the constructor; getRoot casts root the same way for every value.
     */
    public final int kind;

    public ResultLayoutBinding(int i) {
        this.kind = i;
    }

    /**
     * The one shared branch casts root to RelativeLayout, so root must hold one whatever kind is.
     */
    public final RelativeLayout getRoot() {
        switch (this.kind) {
            case 1:
            default:
                return (RelativeLayout) this.root;
        }
    }

    public ResultLayoutBinding(ViewGroup viewGroup, View view, View view2, View view3, View view4, int i) {
        this.kind = i;
        this.root = viewGroup;
        this.contentLayout = view;
        this.overlay = view2;
        this.progressBar = view3;
        this.textSwitcher = view4;
    }

    public static ResultLayoutBinding bind(View view) {
        // The root cast comes before any lookup, so a root that is not a RelativeLayout throws
        // ClassCastException rather than the missing-view error.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        // i is set before each lookup so the throw names the first missing child.
        int i = R.id.linearLayoutResultHover;
        LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(view, R.id.linearLayoutResultHover);
        if (linearLayout != null) {
            i = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findView(view, R.id.progressBar);
            if (progressBar != null) {
                i = R.id.textSwitcher;
                TextSwitcher textSwitcher = (TextSwitcher) ViewFinder.findView(view, R.id.textSwitcher);
                if (textSwitcher != null) {
                    // The root is passed twice, so root and contentLayout refer to the same
                    // RelativeLayout.
                    return new ResultLayoutBinding(relativeLayout, relativeLayout, linearLayout, progressBar, textSwitcher, 2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
