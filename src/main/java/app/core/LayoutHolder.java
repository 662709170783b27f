package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * Plain holder whose meaning depends on kind. Fields take the constructor arguments in order, with
 * kind passed last.
 */
public final class LayoutHolder {
    public final int kind;
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final Object firstItem;
    public final View thirdView;
    public final Object secondItem;
    public final Object thirdItem;

    public LayoutHolder(ViewGroup viewGroup, View view, View view2, Object obj, View view3, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.root = viewGroup;
        this.firstView = view;
        this.secondView = view2;
        this.firstItem = obj;
        this.thirdView = view3;
        this.secondItem = obj2;
        this.thirdItem = obj3;
    }
}
