/*
 * Stores the eight constructor arguments of a ViewGroup-rooted layout as given, with type holding
 * the caller's tag; the Object-typed slots let different layouts put either views or nested
 * bindings in the same place.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

public final class LayoutHolder {
    public final int type;
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final Object firstItem;
    public final View divider;
    public final Object badge;
    public final Object icon;

    public LayoutHolder(ViewGroup viewGroup, View view, View view2, Object obj, View view3, Object obj2, Object obj3, int i) {
        this.type = i;
        this.root = viewGroup;
        this.firstView = view;
        this.secondView = view2;
        this.firstItem = obj;
        this.divider = view3;
        this.badge = obj2;
        this.icon = obj3;
    }
}
