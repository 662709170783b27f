package app.resources;

import android.util.TypedValue;

/** Shared holders for resource lookups. */
public final class ResourceHelper {
    /** One TypedValue per thread, reused by resource lookups on that thread. */
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    private ResourceHelper() {
    }
}
