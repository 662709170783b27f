package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;

/** Pairing a web token against the server stand-in, from the app's start on the stand-in's deep link. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private Paired paired;

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stop() {
        if (paired != null) {
            paired.server.stop();
        }
    }

    @Test
    public void deepLinkPairsUnderANewPin() throws Exception {
        paired = Paired.pair();
        assertEquals("ACTIVE", paired.server.statusOf(paired.serial));
        assertEquals(2, paired.server.keyCount(paired.serial));
        assertTrue(new TokenStorage(RuntimeEnvironment.getApplication()).getSerials().contains(paired.serial));
        assertTrue(paired.registration.isFinishing());
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        List<String> texts = TokenListTest.rowTexts(main);
        assertTrue(texts.toString(), texts.contains("Stand-in"));
    }
}
