package app.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Supplies the SupportSQLiteOpenHelper; StubOpenHelper returns null here.
 */
public interface OpenHelperProvider
{
    SupportSQLiteOpenHelper getOpenHelper();
}
