/*
 * Holds the views of one of two screen layouts in shared Object slots. One shape has a j0_2
 * container, an image, three texts and a view. The other has an app bar, bottom navigation, a
 * floating action button, a frame, a toolbar and a view. The no-argument constructor leaves every
 * slot null. Nothing records which constructor ran, so callers must already know the shape before
 * casting a slot.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.j0_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ScreenBinding {
    public Object root;
    public Object header;
    public Object body;
    public Object primary;
    public Object secondary;
    public Object divider;
    public Object footer;

    public ScreenBinding(ConstraintLayout constraintLayout, j0_2 container, ImageView imageView, TextView textView, TextView textView2, View view, TextView textView3) {
        this.root = constraintLayout;
        this.header = container;
        this.body = imageView;
        this.primary = textView;
        this.secondary = textView2;
        this.divider = view;
        this.footer = textView3;
    }

    /**
     * In this shape footer holds the Toolbar and divider the trailing View, and the assignments
     * run in a different order from the parameters.
     */
    public ScreenBinding(ConstraintLayout constraintLayout, AppBarLayout appBarLayout, BottomNavigationView bottomNavigationView, FloatingActionButton floatingActionButton, FrameLayout frameLayout, Toolbar toolbar, View view) {
        this.root = constraintLayout;
        this.header = appBarLayout;
        this.body = bottomNavigationView;
        this.primary = floatingActionButton;
        this.secondary = frameLayout;
        this.footer = toolbar;
        this.divider = view;
    }

    public ScreenBinding() {
    }
}
