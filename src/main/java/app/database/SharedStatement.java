/*
 * Executes batches of entities through one compiled SQLite statement whose SQL comes from
 * createQuery and whose parameters each subclass fills in bind. An atomic inUse flag guards the
 * statement cached in SharedStatement2: a caller that claims it compiles it once and then reuses
 * it, while a caller that finds it busy compiles a private statement just for its batch. Every
 * call must run off the main thread.
 */
package app.database;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class SharedStatement extends SharedStatement2
{
    public SharedStatement(RoomDatabase database)
    {
        super(database);
    }

    // Binds and executes each entity, reusing the cached statement when it is free.
    public final void executeBatch(Object[] entities)
    {
        database.assertNotMainThread();
        SupportSQLiteStatement acquire;
        // compareAndSet claims the cached statement atomically, so two threads never bind it at
        // the same time.
        if (inUse.compareAndSet(false, true))
        {
            if (this.statement == null)
            {
                String createQuery = createQuery();
                RoomDatabase roomDatabase = database;
                roomDatabase.assertNotMainThread();
                roomDatabase.assertNotSuspendingTransaction();
                this.statement = roomDatabase.getOpenHelper().getWritableDatabase().compileStatement(createQuery);
            }
            acquire = this.statement;
        }
        else
        {
            String createQuery2 = createQuery();
            RoomDatabase roomDatabase2 = database;
            roomDatabase2.assertNotMainThread();
            roomDatabase2.assertNotSuspendingTransaction();
            acquire = roomDatabase2.getOpenHelper().getWritableDatabase().compileStatement(createQuery2);
        }
        try
        {
            for (Object obj : entities)
            {
                bind(acquire, obj);
                acquire.execute();
            }
        }
        finally
        {
            // Only the holder of the cached statement clears the flag; a private statement leaves
            // it untouched.
            if (acquire == this.statement)
            {
                this.inUse.set(false);
            }
        }
    }

    /**
     * Called once per entity right before execute, so it must set every parameter the statement
     * needs for obj.
     */
    public abstract void bind(SupportSQLiteStatement statement, Object obj);
}
