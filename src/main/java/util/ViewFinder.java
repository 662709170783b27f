package util;

import android.view.View;
import android.view.ViewGroup;
import java.text.DateFormat;
import java.util.Date;

/** The app's view-lookup and date helpers used by its hand-bound view holders and lists. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The view with the given id among the children of {@code rootView}, or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** A timestamp for a list row: the date, and with {@code withTime} the time of day too. */
    public static String formatDate(boolean withTime, long timestamp) {
        DateFormat format = withTime
                ? DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                : DateFormat.getDateInstance(DateFormat.SHORT);
        return format.format(new Date(timestamp));
    }
}
