package colors;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colours of the app's resources for a context.
 */
public final class ContextColors {

    /** Guards lookups that share state between threads. */
    public static final Object LOCK = new Object();

    private ContextColors() {
    }

    public static final class Resolver {

        private Resolver() {
        }

        /** The colour with the given resource id, for the context's theme. */
        public static int getColor(Context context, int id) {
            return ContextCompat.getColor(context, id);
        }
    }
}
