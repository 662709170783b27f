package app.database;

import sqlite.SqlOpenHelper;

/**
 * Supplies the SqlOpenHelper; StubOpenHelper returns null here.
 */
public interface OpenHelperProvider
{
    SqlOpenHelper getOpenHelper();
}
