package app.compat;

import android.content.Context;

/** Reads a colour resource in the context's theme. */
public final class ColorLookup {
    /** Guards the context's shared typed value while a colour is read. */
    public static final Object LOCK = new Object();

    private ColorLookup() {
    }

    public static final class Resolver {
        private Resolver() {
        }

        public static int getColor(Context context, int colorRes) {
            return context.getColor(colorRes);
        }
    }
}
