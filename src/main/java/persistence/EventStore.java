package persistence;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import transport.Encoding;

/** Where transport events wait until they are uploaded. */
public interface EventStore {
    Encoding ENCODING = LocalEventStore.ENCODING;

    /** The events stored for a context. */
    Iterable<PersistedEvent> load(TransportContext context);

    /** Reads a value from a cursor. */
    interface CursorMapper<T, U> {
        U apply(T cursor);
    }
}
