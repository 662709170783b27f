/*
 * Groups ConstraintWidgets into numbered chains, merges one chain into another, and measures a
 * chain with a c_2 system. applyMerge copies this chain's widgets into a target chain, tags each
 * widget with the target id and sets mergedInto. absorbChains later repeats that merge against a
 * list of chains, and it removes this chain from the list when the chain is empty. measure passes
 * the system to the container and to each widget, runs system.p(), stores a ChainMeasure per
 * widget and returns the container's extent.
 */
package app.layout;

import androidx.constraintlayout.solver.c_2;
import androidx.constraintlayout.solver.widgets.ConstraintAnchor;
import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class WidgetChain {

    public ArrayList<ConstraintWidget> widgets = new ArrayList<>();

    /**
     * 0 is horizontal, 1 vertical and 2 both, as printed by toString.
     */
    public int orientation;

    public ArrayList<ChainMeasure> measures = null;

    /**
     * -1 means not merged; otherwise it holds the id of the chain this one was copied into by
     * applyMerge.
     */
    public int mergedInto = -1;

    public int id;

    public static int nextId = 0;

    public final class ChainMeasure {

        public ChainMeasure(ConstraintWidget widget, c_2 system) {
            new WeakReference<>(widget);
            ConstraintAnchor anchor = widget.E;
            c_2.n(anchor);
            c_2.n(widget.F);
            c_2.n(widget.G);
            c_2.n(widget.H);
            c_2.n(widget.I);
        }

    }

    public WidgetChain(int orientation) {
        this.orientation = orientation;
        int nextId = WidgetChain.nextId++;
        this.id = nextId;
    }

    @Override
    public final String toString() {
        String ans = "";
        if (orientation == 0) {
            ans += "Horizontal";
        } else if (orientation == 1) {
            ans += "Vertical";
        } else if (orientation == 2) {
            ans += "Both";
        } else {
            ans += "Unknown";
        }
        ans += " [" + id + "] <";
        for (ConstraintWidget widget : widgets) {
            // Example: orientation 0, id 3 and widgets whose e0 are a and b print as Horizontal
            // [3] < a b >.
            ans += " " + widget.e0;
        }
        ans += " >";
        return ans;
    }

    public final boolean addWidget(ConstraintWidget widget) {
        // Uses equals, so a widget already present is not added twice and false is returned.
        if (widgets.contains(widget)) {
            return false;
        }
        widgets.add(widget);
        return true;
    }

    public final void absorbChains(ArrayList<WidgetChain> chains) {
        int size = widgets.size();
        // size is read before any merge, so an empty chain is never merged and is removed from the
        // caller's list instead.
        if (mergedInto != -1 && size > 0) {
            for (int i = 0; i < chains.size(); i++) {
                WidgetChain chain = chains.get(i);
                if (mergedInto == chain.id) {
                    applyMerge(orientation, chain);
                }
            }
        }
        if (size == 0) {
            chains.remove(this);
        }
    }

    public final int measure(c_2 system, int orientation) {
        int size = this.widgets.size();
        if (size == 0) {
            return 0;
        }
        ArrayList<ConstraintWidget> widgets = this.widgets;
        ConstraintWidget widget = widgets.get(0);
        d_2 container = (d_2) widget.Q;
        system.t();
        container.b(system, false);
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget2 = widgets.get(i);
            widget2.b(system, false);
        }
        // Only the orientation being measured runs b_2.a, and only when the container's u0 or v0
        // is positive.
        if (orientation == 0 && container.u0 > 0) {
            androidx.constraintlayout.solver.widgets.b_2.a(container, system, widgets, 0);
        }
        if (orientation == 1 && container.v0 > 0) {
            androidx.constraintlayout.solver.widgets.b_2.a(container, system, widgets, 1);
        }
        try {
            system.p();
        } catch (Exception e) {
            e.printStackTrace();
        }
        measures = new ArrayList<>();
        for (int i = 0; i < widgets.size(); i++) {
            ConstraintWidget widget2 = widgets.get(i);
            ChainMeasure measure = new ChainMeasure(widget2, system);
            measures.add(measure);
        }
        // Horizontal extent is n(G) minus n(E) of the container; any other orientation uses n(H)
        // minus n(F).
        if (orientation == 0) {
            ConstraintAnchor anchor = container.E;
            int s = c_2.n(anchor);
            int e = c_2.n(container.G);
            system.t();
            return e - s;
        } else {
            ConstraintAnchor anchor = container.F;
            int s = c_2.n(anchor);
            int e = c_2.n(container.H);
            system.t();
            return e - s;
        }
    }

    public final void applyMerge(int orientation, WidgetChain chain) {
        for (ConstraintWidget widget : widgets) {
            chain.addWidget(widget);
            if (orientation == 0) {
                widget.k0 = chain.id;
            } else {
                widget.l0 = chain.id;
            }
        }
        mergedInto = chain.id;
    }

}
