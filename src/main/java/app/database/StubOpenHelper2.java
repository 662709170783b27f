/*
 * Open helper whose getWritableDatabase calls initialize(true) the first time, under the object's
 * lock. initialize, close, getDatabaseName, setWriteAheadLoggingEnabled and the path after
 * initialization all end in throw null, which raises a NullPointerException. copyFromFile always
 * throws IllegalStateException, and getOpenHelper returns null.
 */
package app.database;

import java.io.File;
import java.io.IOException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class StubOpenHelper2 implements SupportSQLiteOpenHelper, OpenHelperProvider
{
    public androidx.room.DatabaseConfiguration configuration;
    public boolean initialized;

    @Override
    public final synchronized SupportSQLiteDatabase getWritableDatabase() {
        if (!this.initialized) {
            this.initialize(true);
            // Set only after initialize returns. If initialize throws, initialized stays false and
            // the next call runs it again.
            this.initialized = true;
        }

        throw null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final String getDatabaseName()
    {
        throw null;
    }

    public final void copyFromFile(File file) throws IOException {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }

    public final void initialize(boolean writable)
    {
        this.getDatabaseName();
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(boolean enabled)
    {
        throw null;
    }

    @Override
    public final SupportSQLiteOpenHelper getOpenHelper() {
        return null;
    }
}
