/*
 * Builds the whole graph of asset pack providers in one constructor, starting from a single
 * ContextHolder. Each provider is stored in a public field or a local, and later providers take
 * those as input. Order matters: a provider must exist before any provider built from it.
 * Dependencies that loop back are cut by creating requestQueue and callbackQueue as empty
 * SetOnceProviders and handing them out first. Each one's delegate is bound only after the
 * provider it stands for has been built. Every provider except contextProvider and the two queues
 * is wrapped with ProviderHelper.cached.
 */
package app.oblanex;

import java.util.concurrent.Executor;

import app.auth2.DelegatingProvider;
import app.common.StatusStore;
import app.constants.ConstantProviders;
import app.context.PackageNameProvider;
import app.internal.Provider;
import app.internal.ProviderHelper;
import app.internal.SetOnceProvider;
import app.encoders.Exceptions;

/**
 * Wires together the providers used by the asset pack classes.
 */
public final class AssetPackComponent {

  public final ContextHolder contextHolder;
  public Provider<StatusStore> statusStore;
  public Provider<com.google.android.play.core.oblanex.r_2> packSyncer;
  public Provider<com.google.android.play.core.oblanex.m_2> packVerifier;
  public SetOnceProvider requestQueue;
  public Provider<com.google.android.play.core.oblanex.n_2> packDownloader;
  public Provider<PackProgressMap> progressMap;
  public Provider<com.google.android.play.core.oblanex.g_2> packRegistry;
  public Provider<com.google.android.play.core.oblanex.o_2> packSessionFactory;
  public SetOnceProvider callbackQueue;
  public Provider<PackStatusListener> packDefaults;
  public Provider<com.google.android.play.core.oblanex.c_2> packSource;
  public Provider<com.google.android.play.core.oblanex.k_2> packInstaller;
  public Provider<com.google.android.play.core.oblanex.h_2> packFileService;
  public Provider<Executor> executor;
  public Provider<PackManager> packManager;
  public ContextProvider contextProvider;
  public Provider<com.google.android.play.core.oblanex.a_2> packListener;
  public Provider<String> packNameProvider;
  public Provider<PackSession> packSessionCache;
  public Provider<PackStorage> storage;

  public AssetPackComponent(ContextHolder contextHolder) {
    this.contextHolder = contextHolder;
    // Built first because storage, packSource, packListener, packNameProvider and most later
    // providers take it as input.
    this.contextProvider = new ContextProvider(contextHolder);
    this.storage = ProviderHelper.cached(new DelegatingProvider(contextProvider, 1, (Object) null));
    this.packSource =
        ProviderHelper.cached(
            new com.google.android.play.core.oblanex.i_2(contextProvider, storage, (Object) null));
    this.progressMap = ProviderHelper.cached(ConstantProviders.progressMapProvider);
    this.packListener =
        ProviderHelper.cached(new com.google.android.play.core.oblanex.i_2(contextProvider, progressMap, 0));
    this.packNameProvider = ProviderHelper.cached(new PackageNameProvider(contextProvider));
    // Created empty here because packInstaller, packRegistry, packDownloader and others need it as
    // an argument before listenerProvider, the provider it stands for, can be built; its delegate
    // is bound further down.
    this.requestQueue = new SetOnceProvider<>();
    this.executor = ProviderHelper.cached(Exceptions.executorProvider);
    this.packInstaller =
        ProviderHelper.cached(
            new PackVerifier(
                packSource,
                requestQueue,
                progressMap,
                executor));
    // Likewise left empty for packRegistry and later providers until serviceProvider exists and is
    // bound to it.
    this.callbackQueue = new SetOnceProvider<>();
    this.packRegistry =
        ProviderHelper.cached(
            new PackVerifier(
                packSource,
                requestQueue,
                callbackQueue,
                progressMap));
    this.packSyncer = ProviderHelper.cached(new DelegatingProvider(packSource, 1, null));
    this.packVerifier = ProviderHelper.cached(new DelegatingProvider(packSource, 1));
    this.statusStore = ProviderHelper.cached(Exceptions.statusStoreProvider);
    this.packDownloader =
        ProviderHelper.cached(
            new PackDownloader(
                packSource,
                requestQueue,
                packInstaller,
                executor,
                progressMap,
                statusStore));
    this.packSessionFactory =
        ProviderHelper.cached(new com.google.android.play.core.oblanex.i_2(packSource, requestQueue, null));
    Provider requestQueueProvider = ProviderHelper.cached(new DelegatingProvider(requestQueue, 1, 0));
    Provider verifierProvider =
        ProviderHelper.cached(
            new PackVerifier(
                packInstaller,
                packSource,
                requestQueueProvider,
                statusStore,
                0));
    // Uses the mode-0 ServiceFactory constructor, so these eight providers are stored in the same
    // order they are passed.
    this.packFileService =
        ProviderHelper.cached(
            new ServiceFactory(
                packInstaller,
                requestQueue,
                packRegistry,
                packSyncer,
                packVerifier,
                packDownloader,
                packSessionFactory,
                verifierProvider));
    this.packDefaults = ProviderHelper.cached(StatusListenerFactory.INSTANCE);
    Provider deferredProvider = ProviderHelper.cached(ConstantProviders.deferredProvider);
    // Uses the mode-1 constructor, whose parameters land in different fields than their position
    // suggests; packFileService, built just above, is one of its inputs.
    Provider serviceProvider =
        ProviderHelper.cached(
            new ServiceFactory(
                contextProvider,
                packInstaller,
                packFileService,
                requestQueue,
                progressMap,
                packDefaults,
                executor,
                deferredProvider,
                0));
    // A SetOnceProvider whose delegate is already set is rejected, so each queue gets exactly one
    // delegate in this constructor.
    if (this.callbackQueue.delegate != null) {
      throw new IllegalStateException();
    }
    this.callbackQueue.delegate = serviceProvider;
    Provider downloaderProvider =
        ProviderHelper.cached(
            new PackDownloader(packNameProvider, callbackQueue, progressMap, contextProvider, storage, executor, 0));
    Provider listenerProvider =
        ProviderHelper.cached(new androidx.navigation.i_2(contextProvider, packListener, downloaderProvider, 3));
    if (this.requestQueue.delegate != null) {
      throw new IllegalStateException();
    }
    // Binding here closes the loop requestQueue → listenerProvider → downloaderProvider →
    // callbackQueue → serviceProvider → packInstaller → requestQueue, which could not be built in
    // a straight line.
    this.requestQueue.delegate = listenerProvider;
    Provider timeSourceProvider = ProviderHelper.cached(new DelegatingProvider(contextProvider, 0, null));
    // The same cached provider is kept both in packManager and in the local passed to the next
    // provider.
    Provider managerProvider =
        this.packManager =
            ProviderHelper.cached(
                new ManagerFactory(
                    packSource,
                    requestQueue,
                    callbackQueue,
                    timeSourceProvider,
                    packInstaller,
                    progressMap,
                    packDefaults,
                    executor,
                    statusStore));
    ProviderHelper.cached(new com.google.android.play.core.oblanex.i_2(2, managerProvider, contextProvider));
    this.packSessionCache =
        ProviderHelper.cached(new com.google.android.play.core.oblanex.i_2(contextProvider, packSource));
  }
}
