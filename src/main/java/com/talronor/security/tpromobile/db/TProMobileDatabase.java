/*
 * Builds the Room database by hand. It registers the two migrations, chooses a journal mode for
 * the device, creates the configuration, then loads and initializes the generated implementation
 * class found by name. It enables write-ahead logging only when that mode was chosen. It then
 * checks that the configured type converters match exactly those the DAOs require. Each call
 * builds a new database and overwrites the static instance. The migrations take version 1 to 2 by
 * adding a column to sign_requests, and version 2 to 3 by dropping that table.
 */
package com.talronor.security.tpromobile.db;

import android.app.ActivityManager;
import android.content.Context;

import androidx.room.RoomDatabase;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.migration.Migration;

import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public abstract class TProMobileDatabase extends RoomDatabase {
    /**
     * Written by every getInstance call. getInstance itself never reads it, so calling it again
     * replaces the previous database.
     */
    public static TProMobileDatabase instance;

    public static TProMobileDatabase getInstance(Context ctx) {
        // AUTOMATIC is resolved below to a concrete mode, so it never reaches the configuration.
        RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
        RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
        Migration[] migrations = new Migration[2];
        boolean writeAheadLogging = false;
        migrations[0] = MIGRATION_1_2;
        migrations[1] = MIGRATION_2_3;
        HashSet<Integer> migrationVersions = new HashSet<>();
        // The loop bound 2 matches the length of the migrations array, and must change with it.
        for (int i = 0; i < 2; i++) {
            Migration migration = migrations[i];
            migrationVersions.add(migration.startVersion);
            migrationVersions.add(migration.endVersion);
        }
        for (int i = 0; i < 2; i++) {
            Migration migration = migrations[i];
            int startVersion = migration.startVersion;
            int endVersion = migration.endVersion;
            Map<Integer, Migration> targets = migrationContainer.getMigrations().get(startVersion);
            if (targets == null) {
                targets = new TreeMap<>();
                migrationContainer.addMigrations(migration);
            }
            Migration existing = targets.get(endVersion);
            if (existing != null) {
                existing.toString();
                migration.toString();
            }
            // A later migration for the same versions replaces the earlier one
            migrationContainer.addMigrations(migration);
        }
        // The context is checked before first use, which is the system service lookup and
        // configuration below.
        if (ctx == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory openHelperFactory = new androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory();
        if (journalMode == RoomDatabase.JournalMode.AUTOMATIC) {
            // Write-ahead logging is used unless the device reports low RAM or no ActivityManager
            // is available, in which case TRUNCATE is used.
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService("activity");
            if (activityManager != null && !activityManager.isLowRamDevice()) {
                journalMode = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
            } else {
                journalMode = RoomDatabase.JournalMode.TRUNCATE;
            }
        }
        // The database file name is tProMobile-Database, and the IO thread executor is passed for
        // both executor arguments.
        androidx.room.DatabaseConfiguration configuration = new androidx.room.DatabaseConfiguration(ctx, "tProMobile-Database", openHelperFactory,
                migrationContainer, null, true, journalMode, ioExecutor, ioExecutor, false, true, false, null);
        String packageName = TProMobileDatabase.class.getPackage().getName();
        String canonicalName = TProMobileDatabase.class.getCanonicalName();
        // TProMobileDatabase in package com.talronor.security.tpromobile.db gives
        // TProMobileDatabase_Impl; a nested Outer.Inner would give Outer_Inner_Impl.
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object implementation;
        try {
            // The class is loaded with initialization through this class's loader, and created
            // through its public no-argument constructor. Each reflection failure becomes a
            // RuntimeException naming the database class.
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
        TProMobileDatabase database = (TProMobileDatabase) implementation;
        // init builds the open helper from the configuration through createOpenHelper, so the next
        // line depends on this call coming first.
        database.init(configuration);
        if (journalMode == RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING) {
            writeAheadLogging = true;
        }
        // The flag is true only when the mode resolved to write-ahead logging above.
        database.getOpenHelper().setWriteAheadLoggingEnabled(writeAheadLogging);
        database.mCallbacks = null;
        // For each DAO, every required converter class is searched for among the configured
        // converters, from last to first, and the first match is marked. For example, with
        // configured converters [A, B] both matching, index 1 is marked. A required converter with
        // no match throws.
        Map<Class<?>, List<Class<?>>> requiredConverters = database.getRequiredTypeConverters();
        BitSet usedConverters = new BitSet();
        for (Map.Entry<Class<?>, List<Class<?>>> entry : requiredConverters.entrySet()) {
            Class<?> daoClass = entry.getKey();
            for (Class<?> converterClass : entry.getValue()) {
                int index;
                for (index = configuration.typeConverters.size() - 1; index >= 0; index--) {
                    if (converterClass.isAssignableFrom(configuration.typeConverters.get(index).getClass())) {
                        usedConverters.set(index);
                        break;
                    }
                }
                if (index < 0) {
                    throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                            + daoClass.getCanonicalName() + " is missing in the database configuration.");
                }
            }
        }
        // Any configured converter that no DAO claimed throws. Since ApplicationDao requires none,
        // any configured converter at all would be rejected.
        for (int i = configuration.typeConverters.size() - 1; i >= 0; i--) {
            if (!usedConverters.get(i)) {
                throw new IllegalArgumentException("Unexpected type converter " + configuration.typeConverters.get(i)
                        + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
            }
        }
        return instance = (TProMobileDatabase) database;
    }

    public abstract ApplicationDao applicationDao();

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Adds a nullable TEXT column. Existing rows get null in it.
            db.execSQL("ALTER TABLE sign_requests ADD COLUMN sign_data TEXT");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public final void migrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            // Leaves only the applications table, which matches the version-3 schema that the
            // implementation validates.
            db.execSQL("DROP TABLE sign_requests");
        }
    };
}
