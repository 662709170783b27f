/*
 * Pairs several tokens against a local TProServer and tells the server to mark one inactive and
 * forget another. It then triggers the main list's refresh and waits until storage and toasts
 * reflect both outcomes. The server sits in a field so the @After method can stop it even when a
 * test fails midway. The @Before method clears two framework singletons so that earlier tests'
 * state does not leak in.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talronor.security.tpromobile.model.enums.TokenStatus;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;
import stubs.server.TProServer;

/** The token list's pull-to-refresh asks the server for each web token's status (get-token-status). */
@RunWith(RobolectricTestRunner.class)
public class TokenStatusRefreshTest {
    private TProServer server;

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // The broadcast manager is a static too: it would hold the receivers of earlier tests' screens, whose
        // recreate on the deactivation broadcast runs against a looper that test left.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Calls the refresh listener that SwipeRefreshLayout keeps in its private mListener field,
     * which starts the refresh without a simulated swipe gesture.
     */
    private static void pullToRefresh(MainActivity main) {
        SwipeRefreshLayout layout = main.findViewById(R.id.swipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /**
     * Wraps load's checked exception in an AssertionError, so a token that cannot be read fails
     * the test with its cause attached.
     */
    private static TokenStatus status(TokenStorage storage, String serial) {
        try {
            return storage.load(serial).getStatus();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refreshRemovesATokenTheServerDeactivatedAndOneItDropped() throws Exception {
        // The first pairing yields the server; the next three are paired to that same server, and
        // their serials are kept for the server calls below.
        server = Paired.pair().server;
        String deactivated = Paired.pair(server).serial;
        String dropped = Paired.pair(server).serial;
        String kept = Paired.pair(server).serial;
        Paired.post(server.baseUrl() + "/stub/token-status?token=" + deactivated + "&status=INACTIVE");
        Paired.post(server.baseUrl() + "/stub/drop?token=" + dropped);
        TokenStorage storage = new TokenStorage(RuntimeEnvironment.getApplication());
        // Taken after pairing, so the final check expects exactly two fewer tokens: the
        // deactivated one and the dropped one.
        int before = storage.getSerials().size();

        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        // Clears the toasts shown during launch, so the count awaited below covers the refresh
        // alone.
        ShadowToast.reset();
        pullToRefresh(main);
        Paired.await(() -> !storage.getSerials().contains(deactivated) && !storage.getSerials().contains(dropped));
        // At least three, since each of the three messages checked below must have appeared; other
        // tokens' updates may add more.
        Paired.await(() -> ShadowToast.shownToastCount() >= 3);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.token_deactivation_info, "Stand-in")));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.token_status_update_success, "Stand-in")));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.token_status_update_error_delete_token, "Stand-in")));
        assertEquals(before - 2, storage.getSerials().size());
        assertEquals(TokenStatus.ACTIVE, status(storage, kept));
        // The deactivation broadcast recreated the main screen; back on it later, the list shows the two left.
        ActivityController<?> controller = ReflectionHelpers.getField(Shadows.shadowOf(main), "controller");
        // The recreated screen is brought back to the foreground through the same controller
        // before its rows are read.
        controller.pause().stop().restart().start().resume();
        List<String> texts = TokenListTest.rowTexts((MainActivity) controller.get());
        // Both remaining rows show that same label, so counting exact matches checks that the two
        // removed tokens are gone from the list.
        assertEquals(texts.toString(), 2, texts.stream().filter("Stand-in"::equals).count());
    }
}
