/*
 * Plays two roles, and kind tells which. With kind 2 it is a provider: each get resolves six Lazy
 * sources plus the shared NullStreamProvider instance and builds a new Uploader from them. With
 * kind 1 it only stores the views of a list screen. The slot names do not describe what the
 * provider shape keeps in them; the casts in get show the type each slot must hold. get works only
 * for kind 2, because the view slots cannot be cast to Lazy.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import app.di.scoped.InstanceProvider;
import com.google.android.datatransport.runtime.time.Clock;
import app.inject.NullStreamProvider;
import com.google.android.datatransport.runtime.dagger.Lazy;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class ProviderFactory implements InstanceProvider {
    public final Object contextSource;
    public final Object configSource;
    public final Object repositorySource;
    public final Object executorSource;
    public final Object valueSource;
    public final Object cacheSource;
    public final int kind;
    public final Object settingsSource;

    /**
     * The Scope argument is stored in repositorySource, and get casts that slot to Lazy and reads
     * a WorkScheduler from it, so the Scope passed here must also be a Lazy of that type.
     */
    public ProviderFactory(Lazy lazy, Lazy lazy2, Lazy lazy3, Scope scope, Lazy lazy4, Lazy lazy5) {
        // In the provider shape, settingsSource is always this shared instance; get reads it as a
        // Lazy and casts its value to Clock.
        NullStreamProvider nullStreamProvider = NullStreamProvider.SingletonHolder.INSTANCE;
        this.kind = 2;
        this.contextSource = lazy;
        this.configSource = lazy2;
        this.cacheSource = lazy3;
        this.repositorySource = scope;
        this.executorSource = lazy4;
        this.valueSource = lazy5;
        this.settingsSource = nullStreamProvider;
    }

    /**
     * Each call resolves all seven sources in a fixed order and returns a new Uploader, while each
     * Lazy decides whether it computes its value again.
     */
    @Override
    public final Object get() {
        Context context = (Context) ((Lazy) this.contextSource).get();
        BackendRegistry clientConfig = (BackendRegistry) ((Lazy) this.configSource).get();
        EventStore cache = (EventStore) ((Lazy) this.cacheSource).get();
        WorkScheduler repository = (WorkScheduler) ((Lazy) this.repositorySource).get();
        Executor executor = (Executor) ((Lazy) this.executorSource).get();
        SynchronizationGuard valueProvider = (SynchronizationGuard) ((Lazy) this.valueSource).get();
        Clock config = (Clock) ((Lazy) this.settingsSource).get();
        // The arguments go in the order context, backend registry, event store, work scheduler,
        // executor, synchronization guard, clock, whatever the local names say.
        return new Uploader(context, clientConfig, cache, repository, executor, valueProvider, config);
    }

    /**
     * View shape: recyclerView is stored in cacheSource and imageView in repositorySource, which
     * differs from the order the parameters arrive in.
     */
    public ProviderFactory(ConstraintLayout constraintLayout, RelativeLayout relativeLayout, ImageView imageView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, TextView textView, TextView textView2) {
        this.kind = 1;
        this.contextSource = constraintLayout;
        this.configSource = relativeLayout;
        this.repositorySource = imageView;
        this.cacheSource = recyclerView;
        this.executorSource = swipeRefreshLayout;
        this.valueSource = textView;
        this.settingsSource = textView2;
    }
}
