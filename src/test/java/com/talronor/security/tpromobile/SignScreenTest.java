package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.talronor.security.tpromobile.auth.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import app.signing.AuthTextFragment;

/** One request opened from the token's list on the signing screen, and accepted under the PIN. */
@RunWith(RobolectricTestRunner.class)
public class SignScreenTest {
    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @Test
    public void tappedRequestOpensItsScreenAndAcceptUnderPinAuthorizesIt() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            String rent = fixture.createSignRequest("text/plain", "Pay the rent", "Pay 100 EUR to the landlord", 600_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Pay the rent");
            RecyclerView rows = screen.findViewById(R.id.recyclerView);
            rows.getChildAt(0).findViewById(R.id.infoLayout).performClick();
            ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(AuthActivity.class.getName(), opened.intent.getComponent().getClassName());

            AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
            SignRequestFixture.shown.add(auth);
            SignRequestFixture.await(() -> Shadows.shadowOf(auth).peekNextStartedActivityForResult() != null
                    || auth.authHandler != null, "the request's screen");
            ShadowActivity.IntentForResult tokens = Shadows.shadowOf(auth).getNextStartedActivityForResult();
            if (tokens != null) {
                AuthorizationListTest.answer(auth, tokens);
                SignRequestFixture.await(() -> auth.authHandler != null, "the request's screen");
            }
            assertTrue(auth.authHandler instanceof AuthTextFragment);
            java.util.List<String> texts = new java.util.ArrayList<>();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Pay the rent") && texts.contains("Pay 100 EUR to the landlord"));

            auth.findViewById(R.id.fabAuthorize).performClick();
            AuthorizationListTest.enterPin(auth);
            SignRequestFixture.await(() -> "AUTHORIZED".equals(fixture.status(rent)), "the stand-in to record the signature");
        }
    }

    /** Opens the list's first request on the signing screen, past the API-token screen if it is started. */
    static AuthActivity openFirstRequest(TokenActivity screen) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.infoLayout).performClick();
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AuthActivity.class.getName(), opened.intent.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, opened.intent).setup().get();
        SignRequestFixture.shown.add(auth);
        SignRequestFixture.await(() -> Shadows.shadowOf(auth).peekNextStartedActivityForResult() != null
                || auth.authHandler != null, "the request's screen");
        ShadowActivity.IntentForResult tokens = Shadows.shadowOf(auth).getNextStartedActivityForResult();
        if (tokens != null) {
            AuthorizationListTest.answer(auth, tokens);
            SignRequestFixture.await(() -> auth.authHandler != null, "the request's screen");
        }
        return auth;
    }

    @Test
    public void expiredLoginRequestCannotBeAccepted() throws Exception {
        try (SignRequestFixture fixture = new SignRequestFixture()) {
            String login = java.util.Base64.getEncoder().encodeToString(("{\"username\":\"ann\",\"requesterIp\":\"10.0.0.7\","
                    + "\"applicationName\":\"Shop\",\"code\":\"4711\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            fixture.createSignRequest(AuthActivity.MIME_LOGIN, "Log in to the shop", login, 8_000);
            TokenActivity screen = AuthorizationListTest.openTokenScreen(fixture);
            AuthorizationListTest.awaitRow(screen, "Log in to the shop");
            AuthActivity auth = openFirstRequest(screen);
            assertTrue(auth.authHandler instanceof app.signing.SignInFragment);
            java.util.List<String> texts = new java.util.ArrayList<>();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("ann") && texts.contains("4711"));
            assertTrue(auth.findViewById(R.id.fabAuthorize).isClickable());

            for (int i = 0; i < 18; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(500);
            }
            texts.clear();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            assertTrue(texts.toString(), texts.contains("Expired"));
            assertTrue(!auth.findViewById(R.id.fabAuthorize).isClickable());
        }
    }
}
