/*
 * Holds the views of a ConstraintLayout-rooted layout in two shapes. The generic constructor takes
 * kind from the caller. The other takes two Buttons, a nested ResultLayoutBinding and four
 * TextViews, and sets kind 2. getRoot ignores kind and casts root.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FooterBinding {
    public final int kind;
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final Object headerBinding;
    public final Object detailView;
    public final View footerGroup;
    public final TextView titleView;
    public final TextView messageView;

    /**
     * The single shared branch casts root for every kind, so root must be a ConstraintLayout even
     * though the generic constructor accepts any ViewGroup.
     */
    public final ConstraintLayout getRoot() {
        switch (this.kind) {
            case 1:
            default:
                return (ConstraintLayout) this.root;
        }
    }

    public FooterBinding(ViewGroup viewGroup, View view, View view2, View view3, Object obj, ViewGroup viewGroup2, TextView textView, TextView textView2, int i){
        this.kind = i;
        this.root = viewGroup;
        this.firstView = view;
        this.secondView = view2;
        this.headerBinding = view3;
        this.detailView = obj;
        this.footerGroup = viewGroup2;
        this.titleView = textView;
        this.messageView = textView2;
    }

    /**
     * Slots are filled out of parameter order: the third and fourth TextViews land in detailView
     * and footerGroup, which the generic constructor fills with an Object and a ViewGroup.
     */
    public FooterBinding(ConstraintLayout constraintLayout, Button button, Button button2, ResultLayoutBinding resultLayoutBinding, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        this.kind = 2;
        this.root = constraintLayout;
        this.firstView = button;
        this.secondView = button2;
        this.headerBinding = resultLayoutBinding;
        this.titleView = textView;
        this.messageView = textView2;
        this.detailView = textView3;
        this.footerGroup = textView4;
    }
}
