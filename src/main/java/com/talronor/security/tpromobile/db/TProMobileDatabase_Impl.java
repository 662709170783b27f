package com.talronor.security.tpromobile.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class TProMobileDatabase_Impl extends TProMobileDatabase {
    /**
     * Volatile so that the unlocked first check in applicationDao sees a fully constructed DAO.
     */
    public volatile ApplicationDao_Impl applicationDaoImpl;

    @Override
    public final androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The delegate's version 3 must equal the last migration's end version. The two identical
        // strings are passed as the schema hash arguments.
        androidx.room.RoomOpenHelper callback = new androidx.room.RoomOpenHelper(configuration, new androidx.room.RoomOpenHelper.Delegate(3) {
            @Override
            public final void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // serial is the primary key. serial and offset are the only NOT NULL columns. Any
                // change here must be matched in onValidateSchema, or opening an existing database
                // reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `applications` (`serial` TEXT NOT NULL, `label` TEXT, `issuer` TEXT, `account` TEXT, `random_value` BLOB, `offset` INTEGER NOT NULL, `iv` BLOB, `type` INTEGER, `algorithm` INTEGER, `application_specific_data` BLOB, PRIMARY KEY(`serial`))");
            }

            @Override
            public final void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Reverse of createAllTables. It removes the whole table and all rows.
                db.execSQL("DROP TABLE IF EXISTS `applications`");
            }

            @Override
            public final void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public final void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The connection is stored before the invalidation tracker is set up on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public final androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Expected layout, column by column, matching the CREATE statement. Only serial
                // has primary key position 1, and the last argument 1 marks each column as built
                // from the entity rather than read from the database (2).
                HashMap<String, androidx.room.util.TableInfo.Column> columns = new HashMap<>(10);
                columns.put("serial", new androidx.room.util.TableInfo.Column("serial", "TEXT", true, 1, null, 1));
                columns.put("label", new androidx.room.util.TableInfo.Column("label", "TEXT", false, 0, null, 1));
                columns.put("issuer", new androidx.room.util.TableInfo.Column("issuer", "TEXT", false, 0, null, 1));
                columns.put("account", new androidx.room.util.TableInfo.Column("account", "TEXT", false, 0, null, 1));
                columns.put("random_value", new androidx.room.util.TableInfo.Column("random_value", "BLOB", false, 0, null, 1));
                columns.put("offset", new androidx.room.util.TableInfo.Column("offset", "INTEGER", true, 0, null, 1));
                columns.put("iv", new androidx.room.util.TableInfo.Column("iv", "BLOB", false, 0, null, 1));
                columns.put("type", new androidx.room.util.TableInfo.Column("type", "INTEGER", false, 0, null, 1));
                columns.put("algorithm", new androidx.room.util.TableInfo.Column("algorithm", "INTEGER", false, 0, null, 1));
                columns.put("application_specific_data",
                        new androidx.room.util.TableInfo.Column("application_specific_data", "BLOB", false, 0, null, 1));
                // The expected table has no foreign keys and no indices.
                HashSet<androidx.room.util.TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> indices = new HashSet<>(0);
                androidx.room.util.TableInfo expected = new androidx.room.util.TableInfo("applications", columns, foreignKeys, indices);

                // Read the existing table layout from the database
                Cursor columnCursor = db.query("PRAGMA table_info(`applications`)");
                HashMap<String, androidx.room.util.TableInfo.Column> existingColumns = new HashMap<>();
                try {
                    // A table that does not exist yields no rows, leaving the existing column map
                    // empty, so the comparison fails.
                    if (columnCursor.getColumnCount() > 0) {
                        int nameColumn = columnCursor.getColumnIndex("name");
                        int typeColumn = columnCursor.getColumnIndex("type");
                        int notNullColumn = columnCursor.getColumnIndex("notnull");
                        int primaryKeyColumn = columnCursor.getColumnIndex("pk");
                        int defaultValueColumn = columnCursor.getColumnIndex("dflt_value");
                        while (columnCursor.moveToNext()) {
                            String name = columnCursor.getString(nameColumn);
                            String type = columnCursor.getString(typeColumn);
                            // A non-zero notnull value means NOT NULL. pk gives the column's
                            // position in the primary key, and 0 means it is not a key column.
                            boolean notNull = columnCursor.getInt(notNullColumn) != 0;
                            int primaryKeyPosition = columnCursor.getInt(primaryKeyColumn);
                            String defaultValue = columnCursor.getString(defaultValueColumn);
                            existingColumns.put(name,
                                    new androidx.room.util.TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                HashSet<androidx.room.util.TableInfo.ForeignKey> existingForeignKeys = new HashSet<>();
                Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`applications`)");
                try {
                    int idColumn = foreignKeyCursor.getColumnIndex("id");
                    int seqColumn = foreignKeyCursor.getColumnIndex("seq");
                    int tableColumn = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteColumn = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateColumn = foreignKeyCursor.getColumnIndex("on_update");
                    // Reading the mappings runs the cursor to its end, so the loop below
                    // repositions by index rather than continuing from the current row.
                    ArrayList<androidx.room.util.TableInfo.ForeignKeyWithSequence> orderedColumns = readForeignKeyFieldMappings(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int i = 0; i < count; i++) {
                        foreignKeyCursor.moveToPosition(i);
                        // Only the row with seq 0 starts a key, so a multi-column key yields one
                        // ForeignKey. For example, key id 0 with rows seq 0 and seq 1 gets both
                        // from/to pairs in sequence order from the sorted mappings.
                        if (foreignKeyCursor.getInt(seqColumn) == 0) {
                            int id = foreignKeyCursor.getInt(idColumn);
                            ArrayList<String> fromColumns = new ArrayList<>();
                            ArrayList<String> toColumns = new ArrayList<>();
                            for (androidx.room.util.TableInfo.ForeignKeyWithSequence orderedColumn : orderedColumns) {
                                if (orderedColumn.getId() == id) {
                                    fromColumns.add(orderedColumn.getFrom());
                                    toColumns.add(orderedColumn.getTo());
                                }
                            }
                            existingForeignKeys.add(new androidx.room.util.TableInfo.ForeignKey(foreignKeyCursor.getString(tableColumn),
                                    foreignKeyCursor.getString(onDeleteColumn),
                                    foreignKeyCursor.getString(onUpdateColumn), fromColumns, toColumns));
                        }
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Indices stay null when they cannot be read completely
                HashSet<androidx.room.util.TableInfo.Index> existingIndices = null;
                Cursor indexCursor = db.query("PRAGMA index_list(`applications`)");
                try {
                    int nameColumn = indexCursor.getColumnIndex("name");
                    int originColumn = indexCursor.getColumnIndex("origin");
                    int uniqueColumn = indexCursor.getColumnIndex("unique");
                    if (nameColumn != -1 && originColumn != -1 && uniqueColumn != -1) {
                        HashSet<androidx.room.util.TableInfo.Index> readIndices = new HashSet<>();
                        boolean complete = true;
                        while (indexCursor.moveToNext()) {
                            // Only indices created by CREATE INDEX (origin c) are compared.
                            // Automatic indices from PRIMARY KEY or UNIQUE constraints are
                            // skipped, so serial's key index does not count.
                            if (!"c".equals(indexCursor.getString(originColumn))) {
                                continue;
                            }
                            androidx.room.util.TableInfo.Index index = readIndex(db, indexCursor.getString(nameColumn),
                                    indexCursor.getInt(uniqueColumn) == 1);
                            // A single unreadable index discards the whole set, rather than
                            // comparing a partial one.
                            if (index == null) {
                                complete = false;
                                break;
                            }
                            readIndices.add(index);
                        }
                        if (complete) {
                            existingIndices = readIndices;
                        }
                    }
                } finally {
                    indexCursor.close();
                }

                androidx.room.util.TableInfo existing = new androidx.room.util.TableInfo("applications", existingColumns, existingForeignKeys, existingIndices);
                // On mismatch, the message carries both layouts so the difference can be read from
                // it.
                if (!expected.equals(existing)) {
                    return new androidx.room.RoomOpenHelper.ValidationResult(false,
                            "applications(com.talronor.security.tpromobile.db.ApplicationEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
            }
        }, "63ec161c55291424da0f7f3378ffe0e7", "63ec161c55291424da0f7f3378ffe0e7");
        Context context = configuration.context;
        String name = configuration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The open helper uses the configured name and the RoomOpenHelper above as its callback.
        return new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper(context, name, callback, false);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // With no shadow tables or views, the tracker watches only applications.
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "applications");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        // ApplicationDao requires no converters, so the converter check in getInstance has nothing
        // to match.
        typeConverters.put(ApplicationDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final ApplicationDao applicationDao() {
        // The fast path skips the lock once the DAO exists. The second check inside the lock makes
        // racing threads share one instance.
        if (this.applicationDaoImpl != null) {
            return this.applicationDaoImpl;
        }
        synchronized (this) {
            if (this.applicationDaoImpl == null) {
                this.applicationDaoImpl = new ApplicationDao_Impl(this);
            }
            return this.applicationDaoImpl;
        }
    }

    @Override
    public final void clearAllTables() {
        // Refuses to run on the main thread.
        assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // endTransaction in finally rolls back the delete if setTransactionSuccessful was not
            // reached.
            beginTransaction();
            db.execSQL("DELETE FROM `applications`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** The columns of every foreign key of the cursor's table, ordered by key id and sequence. */
    static ArrayList<androidx.room.util.TableInfo.ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        int idColumn = cursor.getColumnIndex("id");
        int seqColumn = cursor.getColumnIndex("seq");
        int fromColumn = cursor.getColumnIndex("from");
        int toColumn = cursor.getColumnIndex("to");
        ArrayList<androidx.room.util.TableInfo.ForeignKeyWithSequence> result = new ArrayList<>();
        // Rewinds first, so every row is read whatever position the caller left the cursor in.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            result.add(new androidx.room.util.TableInfo.ForeignKeyWithSequence(cursor.getInt(idColumn),
                    cursor.getInt(seqColumn), cursor.getString(fromColumn), cursor.getString(toColumn)));
        }
        Collections.sort(result);
        return result;
    }

    /** The named index as the database has it, or null when its columns cannot be read. */
    static androidx.room.util.TableInfo.Index readIndex(androidx.sqlite.db.SupportSQLiteDatabase db, String name, boolean unique) {
        Cursor cursor = db.query("PRAGMA index_xinfo(`" + name + "`)");
        try {
            int seqnoColumn = cursor.getColumnIndex("seqno");
            int cidColumn = cursor.getColumnIndex("cid");
            int nameColumn = cursor.getColumnIndex("name");
            int descColumn = cursor.getColumnIndex("desc");
            if (seqnoColumn == -1 || cidColumn == -1 || nameColumn == -1 || descColumn == -1) {
                return null;
            }
            java.util.TreeMap<Integer, String> columns = new java.util.TreeMap<>();
            java.util.TreeMap<Integer, String> orders = new java.util.TreeMap<>();
            while (cursor.moveToNext()) {
                // Rows with a negative cid, such as the rowid entry, are not table columns and are
                // skipped.
                if (cursor.getInt(cidColumn) < 0) {
                    continue;
                }
                // TreeMaps keyed by seqno keep columns and their sort orders in index order even
                // if rows arrive unsorted. For example, an index on (a DESC, b) yields columns [a,
                // b] and orders [DESC, ASC].
                int seqno = cursor.getInt(seqnoColumn);
                columns.put(seqno, cursor.getString(nameColumn));
                orders.put(seqno, cursor.getInt(descColumn) > 0 ? "DESC" : "ASC");
            }
            return new androidx.room.util.TableInfo.Index(name, unique, new ArrayList<>(columns.values()),
                    new ArrayList<>(orders.values()));
        } finally {
            // The cursor is closed on every path, including the early null return.
            cursor.close();
        }
    }
}
