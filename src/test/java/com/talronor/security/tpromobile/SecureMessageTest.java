package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity;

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
import org.robolectric.util.ReflectionHelpers;

import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;


/** A secure message the server stand-in created for a paired token, opened from its push notification. */
@RunWith(RobolectricTestRunner.class)
public class SecureMessageTest {
    Paired paired;

    @Before
    public void pair() throws Exception {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        paired = Paired.pair();
    }

    @After
    public void stopServer() {
        paired.server.stop();
    }

    static JsonObject createMessage(Paired paired, String title, String body) throws Exception {
        Request request = new Request.Builder()
                .url(paired.server.baseUrl() + "/stub/secure-message?token=" + paired.serial + "&title=" + title)
                .post(RequestBody.create(body, MediaType.get("text/plain"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * The push, handed to the service, shows a notification and reports the message RECEIVED to the stand-in;
     * the notification's tap opens the message's screen.
     */
    static SecureMessageActivity openFromPush(Paired paired, String messageId) throws Exception {
        PushTest.deliver(Map.of("type", "SECURE_MESSAGE", "tokenDataSerial", paired.serial, "messageId", messageId,
                "title", "New message", "body", "You have a new secure message"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New message", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You have a new secure message", notification.extras.getString(Notification.EXTRA_TEXT));
        Paired.await(() -> "RECEIVED".equals(paired.server.messageStatus(paired.serial, messageId)));
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(paired.serial, tap.getStringExtra("TOKEN_SERIAL"));
        return Robolectric.buildActivity(SecureMessageActivity.class, tap).setup().get();
    }

    /** A secure message push; the user backs out of the API token screen the message needs: the app goes to the main screen. */
    @Test
    public void pushIsNotifiedAndReceivedCancellingTheTokenScreenGoesToMain() throws Exception {
        String id = createMessage(paired, "Statement", "Your statement is ready").get("messageId").getAsString();
        SecureMessageActivity screen = openFromPush(paired, id);
        Paired.await(() -> Shadows.shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GenerateApiTokensActivity.class.getName(), request.intent.getComponent().getClassName());
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("RECEIVED", paired.server.messageStatus(paired.serial, id));
    }
}
