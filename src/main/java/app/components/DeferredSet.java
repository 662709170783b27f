package app.components;

import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A set whose values come from providers. Until {@code values} exists, providers wait in
 * {@code pendingProviders}; callers hold the set's lock while they check and add.
 */
public final class DeferredSet<T> {
    public volatile Set<T> values;
    public final Set<Provider<T>> pendingProviders = ConcurrentHashMap.newKeySet();
}
