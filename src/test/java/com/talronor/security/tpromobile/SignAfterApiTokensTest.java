/*
 * Tests that the signing screen, opened for a paired token whose API tokens have run out,
 * generates new ones before showing the request. A sign request is created on the test server and
 * AuthActivity is started with the notification's extras. The test checks that the stored access
 * token is one the server issued and waits for the request's title in the screen's views.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.model.ServerResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInTokens;

/** The signing screen for a token whose API tokens have run out: new ones first, then on to the request. */
@RunWith(RobolectricTestRunner.class)
public class SignAfterApiTokensTest {
    private WebTokenFixture paired;

    @Before
    public void freshViewModelFactory() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * The check skips cleanup when the fixture was never created, for example when its constructor
     * threw.
     */
    @After
    public void stop() {
        if (paired != null) {
            paired.stop();
        }
    }

    @Test
    public void theSignRequestShowsOnceNewApiTokensAreGenerated() throws Exception {
        paired = new WebTokenFixture();
        // The server creates a text/plain sign request titled "Pay" for the token; its JSON reply
        // holds the signId.
        String created = Paired.post(paired.server.baseUrl() + "/stub/sign-request?token=" + paired.serial + "&mimeType=text/plain&title=Pay");
        String signId = JsonParser.parseString(created).getAsJsonObject().get("signId").getAsString();
        // As the sign request's notification opens the signing screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)
                .putExtra("TOKEN_SERIAL", paired.serial).putExtra("SIGN_ID", signId);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, intent).setup().get();

        // Expects the API-token step to end AUTHORIZED.
        assertEquals(ServerResponse.AUTHORIZED, WebTokenRemovalTest.runApiTokens(auth));
        // The access token stored after that step has to be one the server issued for this serial.
        assertTrue(StandInTokens.accessTokenIssued(paired.server, paired.serial, paired.stored().getApiTokens().getAccessToken()));
        // Polls the screen's whole view tree until some text reads "Pay", the request's title.
        WebTokenRemovalTest.await(() -> {
            List<String> texts = new ArrayList<>();
            TokenListTest.collect(auth.getWindow().getDecorView(), texts);
            return texts.contains("Pay");
        });
    }
}
