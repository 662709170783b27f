/*
 * Wraps an InstanceProvider so that its get runs until it first returns normally. That value is
 * stored in a volatile field and returned on every later call. After that the delegate reference
 * is dropped.
 */
package app.di.scoped;

import com.google.android.datatransport.runtime.dagger.Lazy;

public final class ScopedProvider<T> implements Lazy<T> {

    /**
     * Sentinel that no real result can equal, so a null result still counts as initialized and is
     * cached.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Lazy<T> delegate;

    public volatile Object instance = UNINITIALIZED;

    public ScopedProvider(final InstanceProvider<T> delegate) {
        this.delegate = delegate;
    }

    public static Lazy of(final InstanceProvider delegate) {
        return ((Object) delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<>(delegate);
    }

    public static void checkNotRecursive(final Object currentInstance, final Object newInstance) {
        final boolean isInitialized = currentInstance != UNINITIALIZED;
        // A recursive get from inside the delegate may already have stored a value; returning a
        // different second value is rejected.
        if (isInitialized && currentInstance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + newInstance + ". This is likely due to a circular dependency.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        // Double-checked locking: the delegate is asked once, then dropped.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    T typedResult = delegate.get();
                    // Passes the re-read field, because a re-entrant get on this thread
                    // (synchronized is reentrant) may have set it during delegate.get().
                    checkNotRecursive(instance, typedResult);
                    instance = result = typedResult;
                    // Releases the delegate so whatever it references can be collected once the
                    // value is cached.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
