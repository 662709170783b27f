package com.talronor.security.tpromobile.db;

import android.content.Context;
import android.database.Cursor;

import app.database.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Found by name from TProMobileDatabase.getInstance; the class must stay TProMobileDatabase_Impl
 * in this package.
 */
public final class TProMobileDatabase_Impl extends TProMobileDatabase {
    public volatile ApplicationDao_Impl applicationDaoImpl;

    @Override
    public final h1.b_2 d(androidx.room.a_2 configuration) {
        androidx.room.d_2 callback = new androidx.room.d_2(configuration, new androidx.room.d_2.a_2() {
            @Override
            public final androidx.room.d_2.b_2 a(i1.a_2 db) {
                // Any change to the table layout must be mirrored here and in the migrations, or
                // the check below reports a mismatch.
                HashMap<String, g1.c_2.a_2> columns = new HashMap<>(10);
                // serial is the only primary-key column and, like offset, not null; every other
                // column accepts null.
                columns.put("serial", new g1.c_2.a_2("serial", "TEXT", true, 1, null, 1));
                columns.put("label", new g1.c_2.a_2("label", "TEXT", false, 0, null, 1));
                columns.put("issuer", new g1.c_2.a_2("issuer", "TEXT", false, 0, null, 1));
                columns.put("account", new g1.c_2.a_2("account", "TEXT", false, 0, null, 1));
                columns.put("random_value", new g1.c_2.a_2("random_value", "BLOB", false, 0, null, 1));
                columns.put("offset", new g1.c_2.a_2("offset", "INTEGER", true, 0, null, 1));
                columns.put("iv", new g1.c_2.a_2("iv", "BLOB", false, 0, null, 1));
                columns.put("type", new g1.c_2.a_2("type", "INTEGER", false, 0, null, 1));
                columns.put("algorithm", new g1.c_2.a_2("algorithm", "INTEGER", false, 0, null, 1));
                columns.put("application_specific_data",
                        new g1.c_2.a_2("application_specific_data", "BLOB", false, 0, null, 1));
                HashSet<g1.c_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<g1.c_2.d_2> indices = new HashSet<>(0);
                g1.c_2 expected = new g1.c_2(columns, foreignKeys, indices);

                // Read the existing table layout from the database
                Cursor columnCursor = db.e("PRAGMA table_info(`applications`)");
                HashMap<String, g1.c_2.a_2> existingColumns = new HashMap<>();
                try {
                    if (columnCursor.getColumnCount() > 0) {
                        int nameColumn = columnCursor.getColumnIndex("name");
                        int typeColumn = columnCursor.getColumnIndex("type");
                        int notNullColumn = columnCursor.getColumnIndex("notnull");
                        int primaryKeyColumn = columnCursor.getColumnIndex("pk");
                        int defaultValueColumn = columnCursor.getColumnIndex("dflt_value");
                        while (columnCursor.moveToNext()) {
                            String name = columnCursor.getString(nameColumn);
                            String type = columnCursor.getString(typeColumn);
                            // SQLite reports notnull as 0 or 1 and pk as the column's position in
                            // the primary key, 0 when not part of it.
                            boolean notNull = columnCursor.getInt(notNullColumn) != 0;
                            int primaryKeyPosition = columnCursor.getInt(primaryKeyColumn);
                            String defaultValue = columnCursor.getString(defaultValueColumn);
                            existingColumns.put(name,
                                    new g1.c_2.a_2(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                    }
                } finally {
                    columnCursor.close();
                }

                HashSet<g1.c_2.b_2> existingForeignKeys = new HashSet<>();
                Cursor foreignKeyCursor = db.e("PRAGMA foreign_key_list(`applications`)");
                try {
                    int idColumn = foreignKeyCursor.getColumnIndex("id");
                    int seqColumn = foreignKeyCursor.getColumnIndex("seq");
                    int tableColumn = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteColumn = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateColumn = foreignKeyCursor.getColumnIndex("on_update");
                    // Read once before the loop; each key row then picks its columns from this
                    // list.
                    ArrayList<g1.c_2.c_3> orderedColumns = g1.c_2.a(foreignKeyCursor);
                    int count = foreignKeyCursor.getCount();
                    for (int i = 0; i < count; i++) {
                        foreignKeyCursor.moveToPosition(i);
                        // Rows with seq 0 start a foreign key; its columns are gathered by id, so
                        // a multi-column key becomes one entry.
                        if (foreignKeyCursor.getInt(seqColumn) == 0) {
                            int id = foreignKeyCursor.getInt(idColumn);
                            ArrayList<String> fromColumns = new ArrayList<>();
                            ArrayList<String> toColumns = new ArrayList<>();
                            for (g1.c_2.c_3 orderedColumn : orderedColumns) {
                                if (orderedColumn.a == id) {
                                    fromColumns.add(orderedColumn.c);
                                    toColumns.add(orderedColumn.d);
                                }
                            }
                            existingForeignKeys.add(new g1.c_2.b_2(foreignKeyCursor.getString(tableColumn),
                                    foreignKeyCursor.getString(onDeleteColumn),
                                    foreignKeyCursor.getString(onUpdateColumn), fromColumns, toColumns));
                        }
                    }
                } finally {
                    foreignKeyCursor.close();
                }

                // Indices stay null when they cannot be read completely
                HashSet<g1.c_2.d_2> existingIndices = null;
                Cursor indexCursor = db.e("PRAGMA index_list(`applications`)");
                try {
                    int nameColumn = indexCursor.getColumnIndex("name");
                    int originColumn = indexCursor.getColumnIndex("origin");
                    int uniqueColumn = indexCursor.getColumnIndex("unique");
                    if (nameColumn != -1 && originColumn != -1 && uniqueColumn != -1) {
                        HashSet<g1.c_2.d_2> readIndices = new HashSet<>();
                        boolean complete = true;
                        while (indexCursor.moveToNext()) {
                            // Only origin "c", indices created with CREATE INDEX, are compared;
                            // those from UNIQUE or PRIMARY KEY constraints are skipped.
                            if (!"c".equals(indexCursor.getString(originColumn))) {
                                continue;
                            }
                            g1.c_2.d_2 index = g1.c_2.b(db, indexCursor.getString(nameColumn),
                                    indexCursor.getInt(uniqueColumn) == 1);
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

                g1.c_2 existing = new g1.c_2(existingColumns, existingForeignKeys, existingIndices);
                // A mismatch returns false with both layouts in the message instead of throwing
                // here.
                if (!expected.equals(existing)) {
                    return new androidx.room.d_2.b_2(false,
                            "applications(com.talronor.security.tpromobile.db.ApplicationEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new androidx.room.d_2.b_2(true, null);
            }
        });
        Context context = configuration.b;
        String name = configuration.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return new i1.b_2(context, name, callback, false);
    }

    @Override
    public final j_2 c() {
        HashMap shadowTables = new HashMap<>(0);
        HashMap viewTables = new HashMap<>(0);
        // applications is the only table tracked; no shadow or view tables exist.
        return new j_2(this, shadowTables, viewTables, "applications");
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> e() {
        HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        // ApplicationDao needs no type converters, so getInstance requires none and rejects any
        // that are configured.
        typeConverters.put(ApplicationDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final ApplicationDao applicationDao() {
        // The volatile field lets the unlocked read see a fully built DAO, and the lock ensures
        // only one is created per database.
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
}
