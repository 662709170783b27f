package app.transport.scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * The transport runtime's event store and work scheduler: ResultHandler schedules the upload of
 * every transport context that still has events in the store; SignTask persists an event and
 * schedules its context's upload.
 */
public final class ContextRescheduler {
    public final EventStore store;
    public final WorkScheduler scheduler;

    public ContextRescheduler(EventStore store, WorkScheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
