/*
 * One class serves several unrelated callbacks, choosing its behaviour from kind and from which
 * interface method is called, and target is cast to a different type on each path. Its paths
 * handle key generation errors, event store SQL, store opening, context rescheduling and
 * breadcrumb handler registration.
 */
package app.pairing;

import android.database.sqlite.SQLiteDatabase;

import com.talronor.security.tpromobile.model.KeyParameterData;
import com.talronor.security.tpromobile.model.enums.ParameterConstraint;

import analytics.AnalyticsProxy;
import listeners.BreadcrumbHandler;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.functions.Functions;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import app.transport.scheduling.ContextRescheduler;
import persistence.LocalEventStore;
import app.transport.store.StoreOpener;

/**
 * Shared callback whose behaviour is selected by {@code kind}.
 */
public final class ResultHandler implements Function, SynchronizationGuard.CriticalSection, LocalEventStore.DbFunction {

    /**
     * apply treats 0 as the key parameter path and any other value as the SQL path; execute treats
     * 1 as store opening and any other value as rescheduling. target must match the chosen path,
     * or the cast fails with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    public final void accept(BreadcrumbHandler value)
    {
        AnalyticsProxy provider = (AnalyticsProxy) target;
        // Under the provider's lock, a handler is queued while there is no breadcrumb source and
        // is set on the source directly once one exists.
        synchronized (provider) {
            if (provider.breadcrumbSource == null) {
                provider.pendingHandlers.add(value);
            }
            if (provider.breadcrumbSource != null) provider.breadcrumbSource.handler = value;
            return;
        }
    }

    @Override
    public final Object apply(Object value)
    {
        switch (kind) {
            case 0: {
                KeyParameterData keyParameter = (KeyParameterData) target;
                Throwable throwable = (Throwable) value;
                ObservableSource result;
                // An optional parameter's failure becomes an empty stream so other keys continue;
                // a required parameter re-emits the same throwable.
                if (keyParameter.getConstraint().equals(ParameterConstraint.OPTIONAL)) {
                    result = ObservableEmpty.INSTANCE;
                } else {
                    if (throwable == null) {
                        throw new NullPointerException("exception is null");
                    }
                    result = new ObservableError<>(Functions.justCallable(throwable));
                }
                return result;
            }
            default: {
                String statement = (String) target;
                SQLiteDatabase database = (SQLiteDatabase) value;
                Encoding encoding = LocalEventStore.ENCODING;
                // Runs the statement held in target, then purges events whose attempt count has
                // reached 16; the result is always null.
                database.compileStatement(statement).execute();
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
        }
    }

    @Override
    public final Object execute()
    {
        switch (kind) {
            case 1:
                return ((StoreOpener) target).open();
            default: {
                ContextRescheduler rescheduler = (ContextRescheduler) target;
                for (TransportContext context : rescheduler.store.loadActiveContexts()) {
                    rescheduler.scheduler.schedule(context, 1);
                }
                return null;
            }
        }
    }
}
