package n4;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * The transport scheduler's parts that a scheduled event goes through (SignTask's critical
 * section): the store it is persisted in and the work scheduler told to upload it.
 */
public final class b_2 {
    public final WorkScheduler a;
    public final EventStore d;

    public b_2(WorkScheduler a, EventStore d) {
        this.a = a;
        this.d = d;
    }
}
