package app.database;

import java.io.IOException;

import sqlite.SqlDatabase;
import sqlite.SqlOpenHelper;
import sqlite.SqlStatement;

/**
 * Placeholder: getOpenHelper returns null and every other member throws NullPointerException, so
 * no real database work may reach it.
 */
public final class StubOpenHelper implements SqlOpenHelper, OpenHelperProvider
{
    @Override
    public SqlOpenHelper getOpenHelper()
    {
        return null;
    }

    @Override
    public SqlDatabase getDatabase()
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

    public static final class StubDatabase implements SqlDatabase
    {
        @Override
        public void close() throws IOException
        {
            throw null;
        }
    }

    public static final class StubStatement implements SqlStatement {}
}
