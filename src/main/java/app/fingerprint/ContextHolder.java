/*
 * Immutable holder for a single Context given at construction.
 */
package app.fingerprint;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
