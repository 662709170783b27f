package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.talronor.security.tpromobile.model.ServerResponse;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;
import com.talronor.security.tpromobile.u2f.U2FAppActivity;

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
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void stop() {
        if (paired != null) {
            paired.stop();
        }
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** From the app's start: the token menu's Delete on the paired token opens its removal screen. */
    private U2FAppActivity openRemoval() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        TokenListTest.rowTexts(main);
        TokenListTest.pickMenuEntry(main, "carol", R.id.menuDelete);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        U2FAppActivity removal = Robolectric.buildActivity(U2FAppActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return removal;
    }

    /** Runs the screen the caller started for a result, and hands its result back to the caller. */
    private static ServerResponse runApiTokens(Activity caller) throws Exception {
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(GenerateApiTokensActivity.class.getName(), started.intent.getComponent().getClassName());
        GenerateApiTokensActivity screen = Robolectric.buildActivity(GenerateApiTokensActivity.class, started.intent).setup().get();
        await(() -> Shadows.shadowOf(screen).getResultIntent() != null);
        Intent data = Shadows.shadowOf(screen).getResultIntent();
        Shadows.shadowOf(caller).receiveResult(started.intent, Shadows.shadowOf(screen).getResultCode(), data);
        return (ServerResponse) data.getSerializableExtra("SERVER_RESPONSE_EXTRA");
    }

    @Test
    public void apiTokensAreGeneratedWithAProofOfPossessionAndStoredWithTheToken() throws Exception {
        paired = new WebTokenFixture("WEB-API");
        U2FAppActivity removal = openRemoval();
        assertEquals(ServerResponse.AUTHORIZED, runApiTokens(removal));
        ApiTokens tokens = paired.stored().getApiTokens();
        assertTrue(tokens.getAccessToken(), StandInTokens.accessTokenIssued(paired.server, "WEB-API", tokens.getAccessToken()));
        assertTrue(tokens.getAccessTokenValidityTimestamp() > System.currentTimeMillis());
    }
}
