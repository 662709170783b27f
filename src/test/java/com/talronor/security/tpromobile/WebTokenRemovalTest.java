package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;
import com.talronor.security.tpromobile.db.AppDataTokenWrapper;

import app.ixbetec.U2fRemoveWebFragment;
import storage.TokenStorage;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInTokens;

/** A web token's Delete from the token menu: API tokens, unpair with proof of possession, remove here only. */
@RunWith(RobolectricTestRunner.class)
public class WebTokenRemovalTest {
    private WebTokenFixture paired;

    @Before
    public void freshViewModelFactory() {
        // Clears the cached AndroidViewModelFactory singleton so view models in this test are
        // built against the application Robolectric creates for it, not one held over from an
        // earlier test.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stop() {
        // Null when a test failed before or while pairing, so there is no server to stop.
        if (paired != null) {
            paired.stop();
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 10 ms, about 15 seconds; each round idles the main looper so
        // callbacks and LiveData updates posted by worker threads get to run.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one met during the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** From the app's start: the token menu's Delete on the row showing rowText opens its removal screen. */
    static U2FAppActivity openRemoval(String rowText) throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        TokenListTest.pickMenuEntry(main, rowText, R.id.menuDelete);
        // Robolectric only records the start, so the recorded intent is built into a real removal
        // activity below.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        U2FAppActivity removal = Robolectric.buildActivity(U2FAppActivity.class, next).setup().get();
        // Lets the removal screen's posted startup work run before it is returned.
        ShadowLooper.idleMainLooper();
        return removal;
    }

    /** The screen of the given class the caller started for a result (other started screens are passed over). */
    static ShadowActivity.IntentForResult startedForResult(Activity caller, Class<? extends Activity> screen) throws InterruptedException {
        // A one-element array lets the lambda hand out the match, since a lambda can only capture
        // effectively final locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            // Each call takes the next recorded start off the queue, so starts of other screens
            // are consumed and dropped; null means none is queued yet and polling goes on.
            ShadowActivity.IntentForResult next = Shadows.shadowOf(caller).getNextStartedActivityForResult();
            if (next != null && screen.getName().equals(next.intent.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the API-token screen the caller started for a result, and hands its result back to the caller. */
    static ServerResponse runApiTokens(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = startedForResult(caller, GenerateApiTokensActivity.class);
        GenerateApiTokensActivity screen = Robolectric.buildActivity(GenerateApiTokensActivity.class, started.intent).setup().get();
        // The result intent appears only once the screen has finished its server work.
        await(() -> Shadows.shadowOf(screen).getResultIntent() != null);
        Intent data = Shadows.shadowOf(screen).getResultIntent();
        // Delivers the result to the caller as the platform would on return, matched to the
        // request by its original intent.
        Shadows.shadowOf(caller).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), data);
        // The screen reports its outcome as a serialized ServerResponse under this extra.
        return (ServerResponse) data.getSerializableExtra("SERVER_RESPONSE_EXTRA");
    }

    @Test
    public void apiTokensAreGeneratedWithAProofOfPossessionAndStoredWithTheToken() throws Exception {
        paired = new WebTokenFixture();
        U2FAppActivity removal = openRemoval(paired.token.getIssuer());
        assertEquals(ServerResponse.AUTHORIZED, runApiTokens(removal));
        ApiTokens tokens = paired.stored().getApiTokens();
        assertTrue(tokens.getAccessToken(), StandInTokens.accessTokenIssued(paired.server, paired.serial, tokens.getAccessToken()));
        // The stored validity lies in the future, so the new tokens count as fresh.
        assertTrue(tokens.getAccessTokenValidityTimestamp() > System.currentTimeMillis());
    }

    @Test
    public void aProofOfPossessionTheServerRefusesEndsAsAnAuthorizationErrorWithoutApiTokens() throws Exception {
        paired = new WebTokenFixture();
        // The server no longer holds the key the proof is signed with.
        StandInTokens.removeKey(paired.server, paired.serial, paired.key.getSerial());
        U2FAppActivity removal = openRemoval(paired.token.getIssuer());
        assertEquals(ServerResponse.AUTHORIZATION_ERROR, runApiTokens(removal));
        // Lets the removal screen handle the error result before storage and the view are checked.
        ShadowLooper.idleMainLooper();
        // The access token is still the empty one the fixture stored.
        assertEquals("", paired.stored().getApiTokens().getAccessToken());
        assertEquals(View.GONE, removal.findViewById(R.id.buttonRemove).getVisibility());
    }

    @Test
    public void unpairRefreshesTheApiTokensSignsWithThePinKeyAndRemovesTheTokenHereAndAtTheStandIn() throws Exception {
        paired = new WebTokenFixture();
        U2FAppActivity removal = openRemoval(paired.token.getIssuer());
        runApiTokens(removal);
        ShadowLooper.idleMainLooper();
        // The access token has expired since; the refresh token still holds.
        ApiTokens issued = paired.stored().getApiTokens();
        String oldAccess = issued.getAccessToken();
        // A validity of 0 marks the access token as expired while the refresh token and its
        // validity are kept, so unpairing has to refresh first.
        paired.token.setApiTokens(new ApiTokens(oldAccess, issued.getRefreshToken(), 0L,
                issued.getRefreshTokenValidityTimestamp(), System.currentTimeMillis()));
        paired.save();
        U2fRemoveWebFragment screen = (U2fRemoveWebFragment) removal.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The screen's view model holds its own copy of the token; without handing it the stored,
        // expired one it would still use the fresh tokens from before.
        screen.viewModel.appData.setValue(new AppDataTokenWrapper(paired.stored()));

        removal.findViewById(R.id.buttonRemove).performClick();
        // Unpairing asks for the PIN, answered here through AuthorizationListTest's helper.
        AuthorizationListTest.enterPin(removal);
        await(removal::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(removal).getResultCode());
        assertFalse(StandInTokens.knows(paired.server, paired.serial));
        assertFalse(new TokenStorage(removal).getSerials().contains(paired.serial));
        // The old access token no longer counts as issued, showing the refresh replaced it before
        // the unpair.
        assertFalse(StandInTokens.accessTokenIssued(paired.server, paired.serial, oldAccess));
    }

    @Test
    public void removeFromThisPhoneOnlyKeepsTheStandInsCopy() throws Exception {
        paired = new WebTokenFixture();
        U2FAppActivity removal = openRemoval(paired.token.getIssuer());
        runApiTokens(removal);
        ShadowLooper.idleMainLooper();
        // The screen shows the token's account under this label before anything is removed.
        assertEquals("Account:", ((TextView) removal.findViewById(R.id.textView19)).getText().toString());
        assertEquals(paired.token.getAccount(), ((TextView) removal.findViewById(R.id.textViewAppIssuer)).getText().toString());
        removal.findViewById(R.id.buttonRemoveFromStorage).performClick();
        await(removal::isFinishing);
        assertFalse(new TokenStorage(removal).getSerials().contains(paired.serial));
        assertTrue(StandInTokens.knows(paired.server, paired.serial));
    }
}
