/*
 * Tests secure messages for a token paired at the app's start against a test server. Each test
 * pairs a fresh token and waits for its background API-token fetch. It then has the server create
 * a message with createMessage and opens it through a push with openFromPush. openFromPush checks
 * the notification, waits for the server to report the message RECEIVED and starts the message
 * screen from the notification's tap intent. The tests then check which fragment the screen shows,
 * using shown, and the status the server records. The server is stopped after each test.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;
import com.talronor.security.tpromobile.main_fragments.secure_message_drafts.MessageDraftsActivity;
import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.securemessage.ErrorSecureMessageFragment;
import app.securemessage.SecureMessageFragment;
import storage.TokenStorage;

/** Secure messages of a token paired from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecureMessageTest {
    /**
     * Set anew before each test; the teardown uses its server.
     */
    Paired paired;

    /** Pairs a token; the pairing's last step fetches the token's API tokens in the background. */
    @Before
    public void pair() throws Exception {
        // The factory singleton is static and survives between tests, so it is cleared to build
        // view models for this test's application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        paired = Paired.pair();
        // Polls until the stored refresh token is valid, so no test starts before the pairing's
        // background fetch has stored API tokens.
        Paired.await(() -> stored().getApiTokens().getRefreshTokenValidityTimestamp() > System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        paired.server.stop();
    }

    /**
     * Reads the stored token again on each call, so callers see what the app last saved. A read
     * failure becomes an AssertionError so that lambdas can call this.
     */
    WebTokenData stored() {
        try {
            return (WebTokenData) new TokenStorage(RuntimeEnvironment.getApplication()).read(paired.serial);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in creates a secure message for the paired token; returns its id. */
    String createMessage(String title, String body) throws Exception {
        // The title goes into the query string as given, and the body is posted as text/plain.
        Request request = new Request.Builder()
                .url(paired.server.baseUrl() + "/stub/secure-message?token=" + paired.serial + "&title=" + title)
                .post(RequestBody.create(body, MediaType.get("text/plain"))).build();
        // The server answers with JSON whose messageId field is returned. try-with-resources
        // closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("messageId").getAsString();
        }
    }

    /**
     * The push, handed to the service, shows a notification and reports the message RECEIVED to the stand-in;
     * the notification's tap opens the message's screen.
     */
    SecureMessageActivity openFromPush(String messageId) throws Exception {
        PushTest.deliver(Map.of("type", "SECURE_MESSAGE", "tokenDataSerial", paired.serial, "messageId", messageId,
                "title", "New message", "body", "You have a new secure message"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification that was posted and checks that it shows the push's title
        // and body.
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a new secure message", notification.extras.getString(Notification.EXTRA_TEXT));
        // Receiving the push is enough for the server to mark the message RECEIVED, before any
        // screen opens.
        Paired.await(() -> "RECEIVED".equals(paired.server.messageStatus(paired.serial, messageId)));
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // Starts the message screen from the intent saved in the notification's PendingIntent, as
        // a tap would.
        return Robolectric.buildActivity(SecureMessageActivity.class, tap).setup().get();
    }

    /**
     * The screen fills its frame only after loading, so this polls until a fragment is there
     * before returning it.
     */
    static Fragment shown(SecureMessageActivity screen) {
        Paired.await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != null);
        return screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    @Test
    public void messageOpensFromItsNotificationShowsTitleAndBodyAndIsRead() throws Exception {
        String id = createMessage("Statement", "Your statement is ready");
        Fragment shown = shown(openFromPush(id));
        assertTrue(shown.getClass().getName(), shown instanceof SecureMessageFragment);
        assertEquals("Statement", ((TextView) shown.getView().findViewById(R.id.secureMessageTitle)).getText().toString());
        assertEquals("Your statement is ready", ((TextView) shown.getView().findViewById(R.id.secureMessageBody)).getText().toString());
        // Showing the message moves its status on the server from RECEIVED to READ.
        Paired.await(() -> "READ".equals(paired.server.messageStatus(paired.serial, id)));
    }

    /** The drafts list's rows name messages the stand-in doesn't know: the message screen shows its error screen, and again on "try again". */
    @Test
    public void unknownMessageFromTheDraftsListShowsTheErrorScreen() throws Exception {
        MainActivity main = (MainActivity) AppLauncher.launch(null);
        RecyclerView tokens = main.findViewById(R.id.tokenList);
        // Its returned texts aren't used here, but the click below needs the token list to have a
        // first row.
        TokenListTest.rowTexts(main);
        tokens.getChildAt(0).findViewById(R.id.secureMessageNotification).performClick();
        MessageDraftsActivity drafts = Robolectric.buildActivity(MessageDraftsActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = drafts.findViewById(R.id.recyclerView);
        // The provider hands its list over after half a second.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A RecyclerView creates row views only when laid out, so each poll measures it and lays
        // it out at 1080×1920 until rows appear.
        Paired.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        // Clicking the first draft row starts the message screen; the test builds that screen from
        // the started intent.
        list.getChildAt(0).findViewById(R.id.infoLayout).performClick();
        SecureMessageActivity screen = Robolectric.buildActivity(SecureMessageActivity.class,
                Shadows.shadowOf(drafts).getNextStartedActivity()).setup().get();
        Fragment shown = shown(screen);
        assertTrue(shown.getClass().getName(), shown instanceof ErrorSecureMessageFragment);

        shown.getView().findViewById(R.id.buttonSecureMessageTryAgain).performClick();
        // Compared by identity: the wait ends only when a new fragment replaces the old one, even
        // if the new one is of the same class.
        Paired.await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout) != shown);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof ErrorSecureMessageFragment);
    }

    /** With its API tokens run out, the message needs new ones; the user backs out of their screen: the app goes to the main screen. */
    @Test
    public void cancellingTheApiTokenScreenGoesToTheMainScreen() throws Exception {
        WebTokenData token = stored();
        // Empty tokens with zero timestamps replace the stored API tokens before the message is
        // created.
        token.setApiTokens(new ApiTokens("", "", 0L, 0L, System.currentTimeMillis()));
        new TokenStorage(RuntimeEnvironment.getApplication()).save(token);
        String id = createMessage("Statement", "Your statement is ready");
        SecureMessageActivity screen = openFromPush(id);
        // Polls until the screen has started an activity for a result, which it does to get new
        // API tokens.
        Paired.await(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GenerateApiTokensActivity.class.getName(), request.intent.getComponent().getClassName());
        // Returning RESULT_CANCELED acts as the user backing out of the API-token screen.
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The message was never shown, so its status stays RECEIVED and never becomes READ.
        assertEquals("RECEIVED", paired.server.messageStatus(paired.serial, id));
    }
}
