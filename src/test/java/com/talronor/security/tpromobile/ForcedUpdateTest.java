/*
 * Checks that pairing against a server requiring a newer app opens the store's immediate update
 * and stores nothing. The test starts a local TProServer and sets its minimum Android version
 * above the app's. It makes the Play Core FakeAppUpdateManager offer an immediate update, then
 * opens the pairing deep link. The server field is created in the test and stopped in the @After
 * method.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.auth2.UpdateManagerImpl;
import storage.TokenStorage;
import stubs.server.TProServer;

/** Pairing against a server that requires a newer app: the store's immediate update opens, nothing is paired. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {
    private TProServer server;

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void serverRequiringANewerAppStartsTheImmediateUpdateAndPairsNothing() throws Exception {
        // Firebase is initialized before any screen opens, as AppLauncher does when no Firebase
        // app exists yet.
        Paired.startFirebase();
        server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
        // Raises the server's minimum Android version to 99.0.0, so the server reports the app as
        // too old.
        Paired.post(server.baseUrl() + "/stub/versions?minAndroid=99.0.0");
        Context context = RuntimeEnvironment.getApplication();
        // UpdateManagerImpl's manager is the fake in this test build. Marking an immediate update
        // available, with version code 2, lets the app's update flow start.
        FakeAppUpdateManager store = (FakeAppUpdateManager) new UpdateManagerImpl(context).manager;
        store.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);

        Activity registration = Paired.open(Paired.deepLink(server, ""));
        Paired.await(store::isImmediateFlowVisible);
        // Waits for the registration screen's action button to show before its texts are
        // collected, since the update message is expected among them.
        Paired.await(() -> registration.findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
        List<String> texts = new ArrayList<>();
        TokenListTest.collect(registration.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(registration.getString(R.string.update_message)));
        // An empty serial set shows that no token was paired.
        assertEquals(Collections.emptySet(), new TokenStorage(context).getSerials());
    }
}
