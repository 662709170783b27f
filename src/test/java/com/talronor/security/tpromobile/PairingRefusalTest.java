package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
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

import storage.TokenStorage;
import stubs.server.TProServer;

/** Pairing data the app must refuse, each from the app's start on its deep link: an error screen, nothing saved. */
@RunWith(RobolectricTestRunner.class)
public class PairingRefusalTest {
    private final List<TProServer> servers = new ArrayList<>();

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Initialises Firebase in the way the app's manifest provider would, because pairing needs
        // it.
        Paired.startFirebase();
    }

    @After
    public void stop() {
        // Stops every server that start registered, including those from a failed test.
        servers.forEach(TProServer::stop);
    }

    private TProServer start(java.security.PrivateKey key) throws Exception {
        TProServer server = new TProServer(0, key);
        server.start();
        servers.add(server);
        return server;
    }

    /** Opens the link and returns the texts of the screen once its error shows. */
    private static List<String> refused(String link) throws Exception {
        // Treats a visible action button as the sign that the error screen is showing.
        Activity screen = Paired.open(link);
        Paired.await(() -> screen.findViewById(R.id.actionButton).getVisibility() == View.VISIBLE);
        List<String> texts = new ArrayList<>();
        TokenListTest.collect(screen.getWindow().getDecorView(), texts);
        // Whatever the reason for the refusal, no token may have been saved.
        assertEquals(Collections.emptySet(), new TokenStorage(RuntimeEnvironment.getApplication()).getSerials());
        return texts;
    }

    @Test
    public void otherKeyExpiredDataUnknownHostAndWrongSchemeAreRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        // A freshly generated P-256 key signs data with a key the app does not know.
        TProServer impostor = start(generator.generateKeyPair().getPrivate());
        assertTrue(refused(Paired.deepLink(impostor, "")).contains("Registration failed"));

        TProServer server = start(TProServer.loadKey("stubs/server-key.properties"));
        assertTrue(refused(Paired.deepLink(server, "&url=" + URLEncoder.encode("unknown-host", StandardCharsets.UTF_8)))
                .contains("Registration failed"));

        String link = Paired.deepLink(server, "");
        // Keeps everything after the scheme's colon but swaps the scheme for https, which the app
        // reports as an invalid link.
        assertTrue(refused("https" + link.substring(link.indexOf(':'))).contains("The pairing link is not valid"));

        Paired.post(server.baseUrl() + "/stub/clock?offsetMs=-600000");
        assertTrue(refused(Paired.deepLink(server, "")).contains("Registration failed"));
    }
}
