/*
 * Builds a new PackManager on each get() from nine providers. It resolves the source, service,
 * time source and status store providers at once, along with the installer, progress map and
 * status listener providers, in field order. It wraps the callback and executor providers with
 * ProviderHelper.lazy instead of resolving them. The PackManager constructor receives the source,
 * the lazy callback, the service and the lazy executor.
 */
package app.oblanex;

import java.util.concurrent.Executor;

import app.common.StatusStore;
import app.internal.Lazy;
import app.internal.Provider;
import app.internal.ProviderHelper;
import app.time.TimeSource;

public final class ManagerFactory implements Provider {
   public final Provider<com.google.android.play.core.oblanex.c_2> sourceProvider;
   public final Provider<PackStateCallback> callbackProvider;
   public final Provider<com.google.android.play.core.oblanex.b_2> serviceProvider;
   public final Provider<TimeSource> timeSourceProvider;
   public final Provider<com.google.android.play.core.oblanex.k_2> installerProvider;
   public final Provider<PackProgressMap> progressMapProvider;
   public final Provider<PackStatusListener> statusListenerProvider;
   public final Provider<Executor> executorProvider;
   public final Provider<StatusStore> statusStoreProvider;

   public ManagerFactory(Provider<com.google.android.play.core.oblanex.c_2> sourceProvider, Provider<PackStateCallback> callbackProvider, Provider<com.google.android.play.core.oblanex.b_2> serviceProvider, Provider<TimeSource> timeSourceProvider, Provider<com.google.android.play.core.oblanex.k_2> installerProvider, Provider<PackProgressMap> progressMapProvider, Provider<PackStatusListener> statusListenerProvider, Provider<Executor> executorProvider, Provider<StatusStore> statusStoreProvider) {
      this.sourceProvider = sourceProvider;
      this.callbackProvider = callbackProvider;
      this.serviceProvider = serviceProvider;
      this.timeSourceProvider = timeSourceProvider;
      this.installerProvider = installerProvider;
      this.progressMapProvider = progressMapProvider;
      this.statusListenerProvider = statusListenerProvider;
      this.executorProvider = executorProvider;
      this.statusStoreProvider = statusStoreProvider;
   }

   @Override
   public Object get() {
      com.google.android.play.core.oblanex.c_2 source = this.sourceProvider.get();
      // Wrapped instead of resolved: AssetPackComponent passes requestQueue here, a
      // SetOnceProvider whose delegate depends back on providers built before it.
      Lazy callback = ProviderHelper.lazy(this.callbackProvider);
      com.google.android.play.core.oblanex.b_2 service = this.serviceProvider.get();
      TimeSource timeSource = this.timeSourceProvider.get();
      this.installerProvider.get();
      this.progressMapProvider.get();
      this.statusListenerProvider.get();
      Lazy executor = ProviderHelper.lazy(this.executorProvider);
      StatusStore statusStore = this.statusStoreProvider.get();
      Object lock = PackManager.lock;
      return new PackManager(
         source,
         callback,
         service,
         executor
      );
   }
}
