/*
 * Open helper, database and statement types that do no work: getOpenHelper returns null and every
 * other method this class defines throws NullPointerException through throw null. The nested
 * abstract StubDatabase and StubStatement leave the remaining interface methods to subclasses.
 */
package app.database;

import java.io.IOException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class StubOpenHelper implements SupportSQLiteOpenHelper, OpenHelperProvider
{
    @Override
    public SupportSQLiteOpenHelper getOpenHelper()
    {
        return null;
    }

    @Override
    public SupportSQLiteDatabase getWritableDatabase()
    {
        throw null;
    }

    @Override
    public String getDatabaseName()
    {
        throw null;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled)
    {
        throw null;
    }

    @Override
    public void close()
    {
        throw null;
    }

    public abstract static class StubDatabase implements SupportSQLiteDatabase
    {
        @Override
        public void close() throws IOException
        {
            throw null;
        }
    }

    public abstract static class StubStatement implements SupportSQLiteStatement {}
}
