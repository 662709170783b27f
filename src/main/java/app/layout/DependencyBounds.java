/*
 * Computes the smallest and largest long values reachable from a DependencyNode by walking the
 * nodes in its k list recursively, starting from a value x. Each step adds the visited node's f to
 * x and skips nodes whose d is the same WidgetRun, while a run that is a b_2 ends the walk at
 * once. When the walk is on run.i (for the minimum) or run.h (for the maximum), it also crosses to
 * the run's opposite node by subtracting or adding run.j().
 */
package app.layout;

import androidx.constraintlayout.solver.widgets.analyzer.DependencyNode;
import androidx.constraintlayout.solver.widgets.analyzer.WidgetRun;

import java.util.ArrayList;

public final class DependencyBounds {

    public WidgetRun run;
    public ArrayList<WidgetRun> widgets;

    public DependencyBounds(WidgetRun run) {
        this.run = null;
        this.widgets = new ArrayList<>();
        this.run = run;
    }

    // Smallest position reachable from the node through its dependencies.
    public static long minPosition(DependencyNode node, long x) {
        WidgetRun run = node.d;
        if (run instanceof androidx.constraintlayout.solver.widgets.analyzer.b_2) {
            return x;
        }
        int left = node.k.size();
        long min = x;
        for (int i = 0; i < left; i++) {
            NodeDependency dependency = (NodeDependency) node.k.get(i);
            if (dependency instanceof DependencyNode) {
                DependencyNode dp = (DependencyNode) dependency;
                if (dp.d != run) {
                    min = Math.min(min, minPosition(dp, dp.f + x));
                }
            }
        }
        // Example: x = 100 and run.j() = 30 give offset 70, so the result is at most 70 and also
        // at most 70 minus run.h.f.
        if (node == run.i) {
            long start = run.j();
            DependencyNode end = run.h;
            long offset = x - start;
            min = Math.min(Math.min(min, minPosition(end, offset)), offset - run.h.f);
        }
        return min;
    }

    // Largest position reachable from the node through its dependencies.
    public static long maxPosition(DependencyNode node, long x) {
        WidgetRun run = node.d;
        if (run instanceof androidx.constraintlayout.solver.widgets.analyzer.b_2) {
            return x;
        }
        int left = node.k.size();
        long max = x;
        for (int i = 0; i < left; i++) {
            NodeDependency dependency = (NodeDependency) node.k.get(i);
            if (dependency instanceof DependencyNode) {
                DependencyNode dp = (DependencyNode) dependency;
                if (dp.d != run) {
                    max = Math.max(max, maxPosition(dp, dp.f + x));
                }
            }
        }
        // Mirror of the minimum case: x = 100 and run.j() = 30 give offset 130.
        if (node == run.h) {
            long start = run.j();
            DependencyNode end = run.i;
            long offset = x + start;
            max = Math.max(Math.max(max, maxPosition(end, offset)), offset - run.i.f);
        }
        return max;
    }

}
