/*
 * Checks what the app's start gives through AppLauncher.launch(null): a MainActivity with its
 * container, action button and title. It also checks that the CONFIRMATION_COMPLETE_ACTION local
 * broadcast tears that screen down for a rebuild. Last, MainActivityCallbacks raises the
 * clock-skew dialog for a time one minute ahead but not for one thirty seconds behind.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainScreen() throws Exception {
        Activity activity = AppLauncher.launch(null);
        assertTrue(activity instanceof MainActivity);
        MainActivity main = (MainActivity) activity;
        assertNotNull(main.findViewById(R.id.frameLayout));
        assertNotNull(main.findViewById(R.id.fab));
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
    }

    @Test
    public void tokenActivationRebuildsMainScreen() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("CONFIRMATION_COMPLETE_ACTION"));
        // LocalBroadcastManager hands broadcasts to receivers through a main-looper handler, so
        // nothing reacts until the looper is idled.
        Shadows.shadowOf(main.getMainLooper()).idle();
        // Either flag is accepted, since a recreate may leave the old instance finishing or
        // already destroyed.
        assertTrue(main.isFinishing() || main.isDestroyed());
    }

    @Test
    public void clockSkewOverFortyFiveSecondsWarns() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        MainActivityCallbacks callbacks = new MainActivityCallbacks(main);
        callbacks.accept(new Date(System.currentTimeMillis() - 30_000L));
        assertNull(main.alertDialog);
        callbacks.accept(new Date(System.currentTimeMillis() + 60_000L));
        assertTrue(main.alertDialog.isShowing());
    }
}
