package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.base.RegistrationTProActivity;
import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.u2f.AddApplicationActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;
import stubs.server.TProServer;

/** Pairing a web token against the server stand-in, from the app's start on the stand-in's deep link. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private Paired paired;

    @Before
    public void freshViewModelFactory() {
        // Clears the cached view-model factory so that it is rebuilt for this test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stop() {
        // The field stays null when pairing threw before assigning it, and the QR test stops its
        // own server.
        if (paired != null) {
            paired.server.stop();
        }
    }

    @Test
    public void deepLinkPairsUnderANewPin() throws Exception {
        paired = Paired.pair();
        assertEquals("ACTIVE", paired.server.statusOf(paired.serial));
        // A completed pairing leaves two keys registered for the serial on the server.
        assertEquals(2, paired.server.keyCount(paired.serial));
        assertTrue(new TokenStorage(RuntimeEnvironment.getApplication()).getSerials().contains(paired.serial));
        // Tapping OK on the activation confirmation finishes the pairing screen.
        assertTrue(paired.registration.isFinishing());
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        List<String> texts = TokenListTest.rowTexts(main);
        assertTrue(texts.toString(), texts.contains("Stand-in"));
    }

    /**
     * OK tapped at once closes the screen before the API-token request that follows the activation has its
     * PIN: nothing reaches RxJava's error handler, and the removal screen gets the API tokens later.
     */
    @Test
    public void closedAtOnceLeavesTheApiTokensToTheRemovalScreen() throws Exception {
        List<Throwable> undelivered = new ArrayList<>();
        // Errors that Rx cannot deliver are collected here, so the test can assert that none
        // occurred.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            TProServer server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
            server.start();
            // Passing false taps OK as soon as it shows, before the API-token request has its PIN.
            paired = Paired.pair(server, false);
            // The removal screen fetches the API tokens itself and is answered AUTHORIZED.
            assertEquals(ServerResponse.AUTHORIZED, WebTokenRemovalTest.runApiTokens(WebTokenRemovalTest.openRemoval("Stand-in")));
            assertTrue(paired.server.hasApiTokens(paired.serial));
            assertEquals(List.of(), undelivered);
        } finally {
            // Restores Rx's default error handling for later tests.
            RxJavaPlugins.reset();
        }
    }

    /** Answers the started-for-result screen of the caller with what the screen it opened set, as Android does. */
    private static void returnResult(Activity caller, Intent request, Activity opened) {
        // Passes on the opened screen's result code and intent under the caller's request, and
        // idles so the caller handles them.
        Shadows.shadowOf(caller).receiveResult(request, Shadows.shadowOf(opened).getResultCode(), Shadows.shadowOf(opened).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scannedPairingQrImagePairsUnderANewPin() throws Exception {
        Paired.startFirebase();
        TProServer server = new TProServer(0, TProServer.loadKey("stubs/server-key.properties"));
        server.start();
        try {
            MainActivity main = (MainActivity) AppLauncher.launch(null);
            main.findViewById(R.id.fab).performClick();
            Intent addIntent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
            // The main screen goes to the background while the add, scanner and pairing screens are shown.
            ActivityController<?> back = ReflectionHelpers.getField(Shadows.shadowOf(main), "controller");
            back.pause().stop();
            Activity add = Robolectric.buildActivity(AddApplicationActivity.class, addIntent).setup().get();
            ShadowLooper.idleMainLooper();
            add.findViewById(R.id.scan_qr_code).performClick();
            Intent scannerIntent = Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
            // The issued dto serialised as JSON becomes the QR image's content.
            String qr = Paired.issue(server, "").get("dto").toString(); // what the server's pairing page shows as a QR code
            returnResult(add, scannerIntent, Scan.scan(scannerIntent, Scan.qrPng(qr)));
            returnResult(main, addIntent, add);
            // Resuming the main screen lets it act on the add screen's result and start the
            // pairing screen.
            back.restart().start().resume(); // the add screen's result reaches the main screen, which opens the pairing screen
            Intent registrationIntent = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(RegistrationTProActivity.class.getName(), registrationIntent.getComponent().getClassName());
            back.pause().stop();
            RegistrationTProActivity registration = Robolectric.buildActivity(RegistrationTProActivity.class, registrationIntent)
                    .setup().get();
            // The pairing screen asks for a new PIN, which is answered on the PIN screen.
            Paired.enterNewPin(registration, Paired.PIN);
            String serial = registration.registrationTask.getTokenManager().getTokenData().getSerial();
            // Pairing is complete once the server shows the token active with API tokens and the
            // confirmation's OK button is visible.
            Paired.await(() -> "ACTIVE".equals(server.statusOf(serial)) && server.hasApiTokens(serial)
                    && registration.findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
            registration.findViewById(R.id.actionButton).performClick();
            returnResult(main, registrationIntent, registration);
            // Once resumed, the main screen reloads its list, so the new token's row can be
            // checked.
            back.restart().start().resume();
            assertEquals(2, server.keyCount(serial));
            assertTrue(new TokenStorage(main).getSerials().contains(serial));
            assertTrue(TokenListTest.rowTexts(main).contains("Stand-in"));
        } finally {
            // The server is stopped here because this test does not set paired, so stop() would
            // not reach it.
            server.stop();
        }
    }
}
