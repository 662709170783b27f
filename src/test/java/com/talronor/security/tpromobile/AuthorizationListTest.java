package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A web token's pending authorizations, from the main screen's row, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationListTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /** Taps the web token's row on the main screen (issuer "Stand-in") and returns the token screen it opens. */
    static TokenActivity openTokenScreen(SignRequestFixture fixture) throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        RecyclerView rows = main.findViewById(R.id.tokenList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            TokenListTest.collect(rows.getChildAt(i), texts);
            if (texts.contains("Stand-in")) {
                rows.getChildAt(i).findViewById(R.id.infoLayout).performClick();
            }
        }
        Intent next;
        do {
            next = Shadows.shadowOf(main).getNextStartedActivity();
        } while (next != null && !TokenActivity.class.getName().equals(next.getComponent().getClassName()));
        assertEquals(fixture.serial, next.getStringExtra("TOKEN_SERIAL"));
        // Robolectric keeps every start in one list; the screens started so far are done with.
        while (Shadows.shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
        TokenActivity screen = Robolectric.buildActivity(TokenActivity.class, next).setup().get();
        SignRequestFixture.shown.add(screen);
        return screen;
    }

    /** Waits for the list to show the title, answering the screens it starts for a result (API tokens). */
    static void awaitRow(TokenActivity screen, String title) throws Exception {
        for (int step = 0; step < 5 && !listTexts(screen).contains(title); step++) {
            SignRequestFixture.await(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null
                    || listTexts(screen).contains(title), "the list or a screen it starts");
            ShadowActivity.IntentForResult started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
            if (started != null) {
                answer(screen, started);
            }
        }
    }

    /** The PIN screen the caller started answers with the PIN the user entered (other started screens are passed over). */
    static void enterPin(Activity caller) throws Exception {
        ShadowActivity.IntentForResult[] pin = new ShadowActivity.IntentForResult[1];
        SignRequestFixture.await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(caller).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getClassName().endsWith(".PinActivity")) {
                pin[0] = next;
            }
            return pin[0] != null;
        }, "the PIN screen");
        // The PIN screen, as the user answers it: the PIN's keys, accept, then the security image.
        com.talronor.security.tpromobile.pin.PinActivity screen =
                Robolectric.buildActivity(com.talronor.security.tpromobile.pin.PinActivity.class, pin[0].intent).setup().get();
        ShadowLooper.idleMainLooper();
        int[] keys = {R.id.buttonPin0, R.id.buttonPin1, R.id.buttonPin2, R.id.buttonPin3, R.id.buttonPin4,
                R.id.buttonPin5, R.id.buttonPin6, R.id.buttonPin7, R.id.buttonPin8, R.id.buttonPin9};
        for (char c : SignRequestFixture.PIN.toCharArray()) {
            screen.findViewById(keys[c - '0']).performClick();
        }
        screen.findViewById(R.id.buttonAccept).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.securityImageAcceptButton).performClick();
        Shadows.shadowOf(caller).receiveResult(pin[0].intent, Shadows.shadowOf(screen).getResultCode(),
                Shadows.shadowOf(screen).getResultIntent());
    }

    static app.authorization.AuthListFragment list(TokenActivity screen) {
        return (app.authorization.AuthListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    /** Runs a screen the token screen started for a result and hands its result back. */
    static void answer(Activity from, ShadowActivity.IntentForResult started) throws Exception {
        System.out.println("started for result: " + started.intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, started.intent).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        SignRequestFixture.await(() -> shadow.getResultIntent() != null, type.getSimpleName() + "'s result");
        Shadows.shadowOf(from).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    static List<String> listTexts(TokenActivity screen) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TokenListTest.collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    @Test
    public void listShowsPendingRequestsSwipeRejectsAndAuthorizeAllSignsTheRest() throws Exception {
        // A token paired from the app's start (the deep link, under the PIN).
        Paired paired = Paired.pair();
        try (SignRequestFixture fixture = new SignRequestFixture(paired.server, paired.serial)) {
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            String login = fixture.createSignRequest("text/plain", "Log in", "Log in at the shop", 600_000);
            String gift = fixture.createSignRequest("text/plain", "Send a gift", "Send 5 EUR to Ann", 600_000);
            TokenActivity screen = openTokenScreen(fixture);
            awaitRow(screen, "Pay the rent");
            List<String> texts = listTexts(screen);
            assertTrue(texts.toString(), texts.contains("Log in") && texts.contains("Send a gift") && texts.contains("text/plain"));
            // The loaded list is on screen, not only in the adapter.
            assertTrue(screen.findViewById(R.id.recyclerView).isShown());

            // Swipe the first row away: the stand-in records it rejected, and it leaves the list.
            app.authorization.AuthListFragment fragment = list(screen);
            RecyclerView rows = screen.findViewById(R.id.recyclerView);
            fragment.new SwipeCancelCallback().onSwiped(rows.findViewHolderForAdapterPosition(0),
                    androidx.recyclerview.widget.ItemTouchHelper.LEFT);
            SignRequestFixture.await(() -> "REJECTED".equals(fixture.status(rent)), "the rejection");
            // The swipe reloads the list at once, without waiting for the answer: the next refresh
            // (the REFRESH_AUTHORIZATION_LIST broadcast, as a push sends it) leaves the row out.
            SignRequestFixture.await(() -> {
                if (!listTexts(screen).contains("Pay the rent")) {
                    return true;
                }
                if (!Boolean.TRUE.equals(fragment.viewModel.loading.getValue())) {
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(screen)
                            .sendBroadcast(new Intent("REFRESH_AUTHORIZATION_LIST"));
                }
                return false;
            }, "the rejected row to go");
            assertTrue(listTexts(screen).contains("Log in") && screen.findViewById(R.id.recyclerView).isShown());

            // Authorize all, under the PIN: every other pending request is signed and AUTHORIZED.
            assertTrue(Shadows.shadowOf(screen).clickMenuItem(R.id.authorizeAll));
            enterPin(screen);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(login))
                    && "AUTHORIZED".equals(fixture.status(gift)), "every request to be authorized");
            assertEquals("REJECTED", fixture.status(rent));
        }
    }

    @Test
    public void serverRequiringANewerAppStartsTheImmediateUpdateAndClosesTheList() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            Paired.post(fixture.server.baseUrl() + "/stub/versions?minAndroid=99.0.0");
            com.google.android.play.core.appupdate.testing.FakeAppUpdateManager store =
                    (com.google.android.play.core.appupdate.testing.FakeAppUpdateManager)
                            new app.auth2.UpdateManagerImpl(org.robolectric.RuntimeEnvironment.getApplication()).manager;
            store.setUpdateAvailable(2, com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE);
            TokenActivity screen = openTokenScreen(fixture);
            SignRequestFixture.await(store::isImmediateFlowVisible, "the store's immediate update");
            SignRequestFixture.await(screen::isFinishing, "the list to close");
        }
    }
}
