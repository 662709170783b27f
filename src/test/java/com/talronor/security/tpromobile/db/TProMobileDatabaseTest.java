/*
 * Checks the app's Room database on Robolectric: a fresh install yields an empty applications
 * table that then lists rows inserted by raw SQL, and the DAO updates and deletes such a row.
 * Room's architecture executors are swapped for one that runs every task at once on the calling
 * thread, and read turns a LiveData query into a list by observing it forever and idling the main
 * looper.
 */
package com.talronor.security.tpromobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TProMobileDatabaseTest {
    /** Room's queries run on the IO executor: here they run at once, so each read sees the table. */
    @Before
    public void runTasksAtOnce() {
        // ArchTaskExecutor is a process-wide singleton, so the delegate set here is reset in
        // restoreExecutors.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Claiming the main thread lets LiveData's main-thread checks pass in
                // observeForever.
                return true;
            }
        });
    }

    @After
    public void restoreExecutors() {
        // A null delegate puts the default executors back for later tests.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static List<AppData> read(LiveData<?> data) {
        List<AppData> result = new ArrayList<>();
        // Each emission replaces the list's contents, so the last value wins; the observer is
        // never removed and keeps the LiveData active.
        data.observeForever(value -> {
            result.clear();
            result.addAll((List<AppData>) value);
        });
        ShadowLooper.idleMainLooper();
        return result;
    }

    @Test
    public void freshInstallCreatesTheApplicationsTableAndListsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        TProMobileDatabase db = TProMobileDatabase.getInstance(context);
        assertTrue(read(db.applicationDao().getAll()).isEmpty());
        // The insert goes straight through the open helper, past Room's DAO, so Room does not
        // learn of it by itself.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO applications (serial, issuer, offset, type, algorithm, application_specific_data) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"S1", "Bank", 20, 0, 0, SerializationUtils.serialize(null)});
        // Makes the invalidation tracker pick up the raw insert at once, so the next query sees
        // the row.
        db.getInvalidationTracker().refreshVersionsSync();
        List<AppData> rows = read(db.applicationDao().getAll());
        assertEquals(1, rows.size());
        assertEquals("Bank", rows.get(0).issuer);
    }

    @Test
    public void daoUpdatesThenRemovesALegacyRow() {
        TProMobileDatabase db = TProMobileDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO applications (serial, issuer, offset, type, algorithm, application_specific_data) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{"S2", "Old", 20, 0, 0, SerializationUtils.serialize(null)});
        AppData app = new AppData("S2");
        app.issuer = "New";
        // The AppData built with serial S2 stands for the raw row; after the update the listed
        // issuer is the new one.
        db.applicationDao().updateAppData(app);
        assertEquals("New", read(db.applicationDao().getAll()).get(0).issuer);
        db.applicationDao().delete(app);
        assertTrue(read(db.applicationDao().getAll()).isEmpty());
    }
}
