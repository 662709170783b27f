/*
 * Abstract holder that pairs a Room database with a statement slot and an inUse flag; subclasses
 * supply the SQL text through createQuery.
 */
package app.database;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedStatement2
{
    public volatile SupportSQLiteStatement statement;
    public final RoomDatabase database;
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    public abstract String createQuery();

    public SharedStatement2(RoomDatabase database) {
        this.database = database;
    }
}
