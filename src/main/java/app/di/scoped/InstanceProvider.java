/*
 * Marker subtype of Lazy whose instances ScopedProvider wraps and caches.
 */
package app.di.scoped;

import com.google.android.datatransport.runtime.dagger.Lazy;

public interface InstanceProvider<T> extends Lazy<T> {

}
