package com.talronor.security.tpromobile.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.room.RoomDatabase;

import app.database.s;
import app.database.u_2;

import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * Room database for the applications table; getInstance assembles configuration, implementation
 * and converters itself.
 */
public abstract class TProMobileDatabase extends RoomDatabase {
    public static TProMobileDatabase instance;

    /**
     * Every call creates a new database object and overwrites instance; callers that need one
     * shared object must keep it.
     */
    public static TProMobileDatabase getInstance(Context ctx) {
        RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
        RoomDatabase.b_2 migrationContainer = new RoomDatabase.b_2();
        f1.a_2[] migrations = new f1.a_2[2];
        boolean writeAheadLogging = false;
        // Migrations are keyed by start version, then end version; 1 to 2 adds sign_data and 2 to
        // 3 drops sign_requests.
        migrations[0] = MIGRATION_1_2;
        migrations[1] = MIGRATION_2_3;
        HashSet<Integer> migrationVersions = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            f1.a_2 migration = migrations[i];
            migrationVersions.add(migration.a);
            migrationVersions.add(migration.b);
        }
        for (int i = 0; i < 2; i++) {
            f1.a_2 migration = migrations[i];
            int startVersion = migration.a;
            int endVersion = migration.b;
            TreeMap<Integer, f1.a_2> targets = migrationContainer.a.get(startVersion);
            if (targets == null) {
                targets = new TreeMap<>();
                migrationContainer.a.put(startVersion, targets);
            }
            f1.a_2 existing = targets.get(endVersion);
            if (existing != null) {
                existing.toString();
                migration.toString();
            }
            // A later migration for the same versions replaces the earlier one
            targets.put(endVersion, migration);
        }
        if (ctx == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor ioExecutor = m.a_2.c;
        i1.c_2 openHelperFactory = new i1.c_2();
        // Always true here, since journalMode starts as AUTOMATIC: write-ahead logging unless the
        // device reports low RAM or no ActivityManager is available, then TRUNCATE.
        if (journalMode == RoomDatabase.JournalMode.AUTOMATIC) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService("activity");
            if (activityManager != null && !activityManager.isLowRamDevice()) {
                journalMode = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
            } else {
                journalMode = RoomDatabase.JournalMode.TRUNCATE;
            }
        }
        androidx.room.a_2 configuration = new androidx.room.a_2(ctx, "tProMobile-Database", openHelperFactory,
                migrationContainer, true, journalMode, ioExecutor, ioExecutor, true);
        String packageName = TProMobileDatabase.class.getPackage().getName();
        String canonicalName = TProMobileDatabase.class.getCanonicalName();
        // TProMobileDatabase in package com.talronor.security.tpromobile.db gives
        // TProMobileDatabase_Impl; a nested Outer.Inner would give Outer_Inner_Impl.
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object implementation;
        // Loaded reflectively; renaming or moving the implementation class breaks startup with the
        // RuntimeException below.
        try {
            implementation = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName, true,
                    TProMobileDatabase.class.getClassLoader()).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + TProMobileDatabase.class.getCanonicalName()
                    + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + TProMobileDatabase.class.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + TProMobileDatabase.class.getCanonicalName());
        }
        RoomDatabase database = (RoomDatabase) implementation;
        h1.b_2 openHelper = database.d = database.d(configuration);
        s configurableHelper = (s) RoomDatabase.h(s.class, openHelper);
        if (configurableHelper != null) {
            configurableHelper.a = configuration;
        }
        if (RoomDatabase.h(e1.c_2.class, database.d) != null) {
            throw new NullPointerException();
        }
        if (journalMode == RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING) {
            writeAheadLogging = true;
        }
        // Write-ahead logging is enabled only when the chosen mode is WRITE_AHEAD_LOGGING; the
        // same flag is stored on the database.
        database.d.setWriteAheadLoggingEnabled(writeAheadLogging);
        database.h = null;
        database.b = ioExecutor;
        database.c = new u_2(ioExecutor);
        database.f = true;
        database.g = writeAheadLogging;
        Map<Class<?>, List<Class<?>>> requiredConverters = database.e();
        BitSet usedConverters = new BitSet();
        for (Map.Entry<Class<?>, List<Class<?>>> entry : requiredConverters.entrySet()) {
            Class<?> daoClass = entry.getKey();
            for (Class<?> converterClass : entry.getValue()) {
                int index;
                // Searches configured converters from last to first, so the latest registered
                // match wins for each required class.
                for (index = configuration.e.size() - 1; index >= 0; index--) {
                    if (converterClass.isAssignableFrom(configuration.e.get(index).getClass())) {
                        usedConverters.set(index);
                        break;
                    }
                }
                // An index below zero means no configured converter fits, and getInstance throws.
                if (index < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                            + daoClass.getCanonicalName() + " is missing in the database configuration.");
                }
                database.l.put(converterClass, configuration.e.get(index));
            }
        }
        // Every configured converter must be claimed by some DAO, otherwise getInstance throws.
        for (int i = configuration.e.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                throw new IllegalArgumentException("Unexpected type converter " + configuration.e.get(i)
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        // instance is assigned only after all checks pass; a failed call leaves the previous
        // value.
        return instance = (TProMobileDatabase) database;
    }

    public abstract ApplicationDao applicationDao();

    public static final f1.a_2 MIGRATION_1_2 = new f1.a_2(1, 2) {
        @Override
        public final void a(i1.a_2 db) {
            // Existing rows read NULL for the new sign_data column.
            db.k("ALTER TABLE sign_requests ADD COLUMN sign_data TEXT");
        }
    };

    public static final f1.a_2 MIGRATION_2_3 = new f1.a_2(2, 3) {
        @Override
        public final void a(i1.a_2 db) {
            // Drops sign_requests with all its rows; a database reaching version 3 keeps none of
            // that data.
            db.k("DROP TABLE sign_requests");
        }
    };
}
