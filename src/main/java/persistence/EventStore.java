package persistence;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import com.google.android.datatransport.Encoding;

/** Where transport events wait until they are uploaded. */
public interface EventStore {
    Encoding ENCODING = LocalEventStore.ENCODING;

    /** The events stored for a context. */
    Iterable<PersistedEvent> load(TransportContext context);
}
