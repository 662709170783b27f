package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;

import com.google.android.datatransport.Encoding;

/** Reads the stored transport events: the tables events, event_metadata and transport_contexts. */
public final class LocalEventStore {
    /** The encoding of payloads stored without a name of their own. */
    public static final Encoding ENCODING = Encoding.of("proto");

    public final Config config;
    /** Opens the database that holds the tables. */
    public final SQLiteOpenHelper openHelper;

    public LocalEventStore(SQLiteOpenHelper openHelper, Config config) {
        this.openHelper = openHelper;
        this.config = config;
    }

    public SQLiteDatabase getDatabase() {
        return openHelper.getWritableDatabase();
    }

    /** Runs a function over a cursor and closes the cursor afterwards. */
    public interface DbFunction<T, U> {
        U apply(T value);
    }

    /** One name and value stored for an event. */
    public static final class Metadata {
        public final String name;
        public final String value;

        public Metadata(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * How many events one page holds, how large the database may grow (bytes) and how large a
     * payload is still stored in its event's row (bytes; larger ones go in chunks of that size).
     */
    public static final class Config {
        public final int pageSize;
        public final long maxStorageSize;
        public final int maxPayloadSize;

        public Config(int pageSize, long maxStorageSize, int maxPayloadSize) {
            this.pageSize = pageSize;
            this.maxStorageSize = maxStorageSize;
            this.maxPayloadSize = maxPayloadSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public long maxStorageSize() {
            return maxStorageSize;
        }

        public int maxPayloadSize() {
            return maxPayloadSize;
        }
    }

    public static <T> T withCursor(Cursor cursor, DbFunction<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The row id of the stored transport context, or null when it has none. */
    public static Long getTransportContextId(SQLiteDatabase db, TransportContext context) {
        StringBuilder selection = new StringBuilder("backend_name = ? and priority = ?");
        ArrayList<String> args = new ArrayList<>();
        args.add(context.getBackendName());
        args.add(String.valueOf(PriorityMapping.toInt(context.getPriority())));
        if (context.getExtras() != null) {
            selection.append(" and extras = ?");
            args.add(Base64.encodeToString(context.getExtras(), Base64.DEFAULT));
        } else {
            selection.append(" and extras is null");
        }
        Cursor cursor = db.query("transport_contexts", new String[]{"_id"}, selection.toString(),
                args.toArray(new String[0]), null, null, null);
        return withCursor(cursor, c -> c.moveToNext() ? c.getLong(0) : null);
    }
}
