/*
 * Exercises the main screen's start-up checks through real launches: the clock check against a
 * local SNTP server, the tampering check through Build tags, and the update flow through Play's
 * fake update manager. Each test launches MainActivity and polls with await, since the checks
 * finish on other threads and post their dialogs to the main looper. NtpTime.CLIENT.initialized is
 * static state shared with the app: tests clear it to force a fresh time query and reset it when
 * done.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.auth2.UpdateManagerImpl;
import ntp.InvalidNtpServerResponseException;
import ntp.NtpTime;
import stubs.server.SntpServer;

/** The main screen's start-up checks: the device clock, the device itself, the store's update. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenChecksTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Runs the main looper until the condition holds (the checks run in the background). */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; it returns without failing when time
        // runs out, leaving the assertion to report it, and always idles once more so work posted
        // in the last round runs.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clockFarFromTheTimeServerWarnsAndOneCloseToItDoesNot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // try-with-resources closes the SNTP server even if an assertion fails.
        try (SntpServer timeServer = new SntpServer(0, 20_000L).start()) {
            LocalDevice.pointClockCheckAt(context, timeServer);
            // A new process: the network time of an earlier run is not cached.
            NtpTime.CLIENT.initialized.set(false);
            // With the server as constructed, the check initialises the client and raises no
            // alert.
            MainActivity main = (MainActivity) AppLauncher.launch(null);
            await(NtpTime.CLIENT.initialized::get);
            assertTrue(NtpTime.CLIENT.initialized.get());
            assertNull(main.alertDialog);

            // A server that says its own clock is unsynchronised is not believed, however far off.
            timeServer.offsetMs = -90_000L;
            timeServer.synchronised = false;
            // Cleared so the launch queries the server again instead of using the cached time.
            NtpTime.CLIENT.initialized.set(false);
            MainActivity doubted = (MainActivity) AppLauncher.launch(null);
            // No dialog appears in this case, so the wait is for the logged
            // InvalidNtpServerResponseException instead.
            await(() -> ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.throwable instanceof InvalidNtpServerResponseException));
            assertNull(doubted.alertDialog);
            assertFalse(NtpTime.CLIENT.initialized.get());

            // initialized stayed false after the rejected answer, so this launch queries again
            // without a reset; with the same 90-second offset now believed, the alert shows.
            timeServer.synchronised = true;
            MainActivity later = (MainActivity) AppLauncher.launch(null);
            await(() -> later.alertDialog != null);
            assertTrue(later.alertDialog.isShowing());
        } finally {
            // Reset even on failure so later tests start with no cached network time.
            NtpTime.CLIENT.initialized.set(false);
        }
    }

    @Test
    public void tamperedDeviceShowsTheAlert() throws Exception {
        // The clean launch runs first with release-keys; switching Build.TAGS to test-keys is what
        // the second launch's check flags.
        ShadowBuild.setTags("release-keys");
        MainActivity clean = (MainActivity) AppLauncher.launch(null);
        ShadowBuild.setTags("test-keys");
        MainActivity flagged = (MainActivity) AppLauncher.launch(null);
        await(() -> flagged.rootedDialog != null);
        assertTrue(flagged.rootedDialog.isShowing());
        // The clean device's check started first; it has had its time.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(clean.rootedDialog);
    }

    @Test
    public void availableUpdateIsOfferedDownloadedAndInstalledOnTheUsersWord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // prepare runs before anything asks for the update manager: it creates the local_testing
        // folder and sets the time server.
        LocalDevice.prepare(context);
        FakeAppUpdateManager store = (FakeAppUpdateManager) new UpdateManagerImpl(context).manager;
        // Version code 2 as a flexible update; the fake shows its confirmation dialog once the app
        // requests the flow.
        store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        await(store::isConfirmationDialogVisible);
        assertTrue(store.isConfirmationDialogVisible());

        // These three calls play the user's acceptance and the download through the fake; after
        // the completed download the app shows a snackbar whose action restarts.
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        ShadowLooper.idleMainLooper();
        View restart = main.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertNotNull(restart);
        assertEquals(main.getString(R.string.action_restart), ((TextView) restart).getText().toString());
        // Started again with the update downloaded meanwhile, the app offers it once on screen.
        MainActivity again = (MainActivity) AppLauncher.launch(null);
        ShadowLooper.idleMainLooper();
        assertNotNull(again.getWindow().getDecorView().findViewById(R.id.snackbar_action));
        // The install splash appears only once the first screen's restart action asks the store to
        // complete the update.
        assertFalse(store.isInstallSplashScreenVisible());
        restart.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(store.isInstallSplashScreenVisible());
    }
}
