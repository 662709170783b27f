/*
 * Tests the app's push-message service by running the messaging service in Robolectric with
 * Firebase initialised for each test's application. The setup clears statics from earlier tests
 * before it installs the Firebase provider. Each test saves a token, registers receivers with
 * listen on the application's LocalBroadcastManager and passes message data to deliver. It then
 * checks the token storage, the broadcasts that were collected and the posted notifications. The
 * last test pairs two tokens against a test server and checks that a new push token reaches that
 * server for both serials.
 */
package com.talronor.security.tpromobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.app.Notification;
import android.app.NotificationManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.talronor.security.tpromobile.auth.AuthActivity;
import com.talronor.security.tpromobile.fcm.TProFcmListenerService;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.token.WebTokenDataImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import storage.TokenStorage;

/** Push messages handed to the app's messaging service as the messaging host does. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Android installs the manifest's content providers when the app's process starts, Robolectric doesn't:
     * FirebaseInitProvider initialises the Firebase app from the settings the app ships with.
     */
    @Before
    public void startFirebase() {
        // Removes Firebase apps registered by an earlier test, so the provider creates the default
        // app for this test's application instead of finding an old one.
        FirebaseApp.clearInstancesForTest();
        // The sandbox keeps statics between tests: the topic store would write to the last test's application.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "com.google.firebase.messaging.TopicsStore"), "topicsStoreWeakReference", null);
        // ... and LocalBroadcastManager would hand the broadcasts to receivers of screens of earlier tests.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // This runs after both resets, so Firebase starts against the cleared statics; the string
        // is the authority the provider is registered under.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.talronor.security.tpromobile.firebaseinitprovider");
    }

    /**
     * Returns a list that fills in arrival order with every broadcast of the action. The receiver
     * is never unregistered; the reset of mInstance in the setup keeps it from reaching the next
     * test.
     */
    static List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // LocalBroadcastManager dispatches an ordinary sendBroadcast through the main
                // looper, so intents arrive here only while that looper is idled, as deliver does.
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    /** The messaging host hands a message to the service on a background thread; the main looper runs meanwhile. */
    static void deliver(Map<String, String> data) throws Exception {
        // Each call sets up a new service instance.
        TProFcmListenerService service = Robolectric.setupService(TProFcmListenerService.class);
        RemoteMessage message = new RemoteMessage.Builder("100000000001@fcm.googleapis.com").setData(data).build();
        ExecutorService host = Executors.newSingleThreadExecutor();
        // The message is handled off the main thread, as the messaging host handles it.
        Future<?> done = host.submit(() -> service.onMessageReceived(message));
        // Polls every 10 ms while the main looper keeps running tasks, so work the service posts
        // to the main thread can run before the service call returns.
        while (!done.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        host.shutdown();
        // Rethrows anything the service threw, wrapped in an ExecutionException, so a failing
        // handler fails the test.
        done.get();
        // One last idle delivers broadcasts and other main-thread work queued after the final
        // poll.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Stores a web token with serial WEB-1 and issuer Shop in the given state; the tests address
     * it by that serial and read the issuer back from broadcasts.
     */
    static void saveWebToken(TokenStatus status) throws Exception {
        WebTokenDataImpl web = new WebTokenDataImpl();
        web.setSerial("WEB-1");
        web.setIssuer("Shop");
        web.setLabel("bob");
        web.setType("draco");
        web.setUrl("http://127.0.0.1:8080");
        web.setStatus(status);
        new TokenStorage(RuntimeEnvironment.getApplication()).save(web);
    }

    @Test
    public void serviceSubscribesToTheAppsTopic() throws Exception {
        // Setting up the service starts the topic subscription in the background, so the check
        // below has to poll for it.
        Robolectric.setupService(TProFcmListenerService.class);
        // Firebase Messaging keeps its queue of pending topic operations in these preferences.
        SharedPreferences topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0);
        long end = System.currentTimeMillis() + 5000;
        // Waits at most 5 seconds, idling the main looper every 50 ms, for the queue to hold the
        // subscribe entry for the app's topic.
        while (!topics.getString("topic_operation_queue", "").contains("S!TProMobileVPN") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // On failure the message prints every stored preference, so the actual queue contents can
        // be seen.
        assertTrue(topics.getAll().toString(), topics.getString("topic_operation_queue", "").contains("S!TProMobileVPN"));
    }

    @Test
    public void activationSavesTheTokenActiveAndBroadcasts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveWebToken(TokenStatus.WAITING_FOR_ACTIVATION);
        List<Intent> confirmed = listen("CONFIRMATION_COMPLETE_ACTION");
        // An ACTIVE acceptance for the waiting token WEB-1 should store it as ACTIVE and send
        // exactly one confirmation carrying its serial.
        deliver(Map.of("type", "ACTIVATION", "tokenDataSerial", "WEB-1", "acceptStatus", "ACTIVE"));
        assertEquals(TokenStatus.ACTIVE, new TokenStorage(context).read("WEB-1").getStatus());
        assertEquals(1, confirmed.size());
        assertEquals("WEB-1", confirmed.get(0).getStringExtra("TokenSerial"));
    }

    /** Found through the device's list of active serials, the token is deleted; a refusal deletes it too. */
    @Test
    public void deactivationAndRefusedActivationRemoveTheTokenAndBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveWebToken(TokenStatus.ACTIVE);
        List<Intent> deactivated = listen("DEACTIVATION_COMPLETE_ACTION");
        // The serial comes in the device's active-serials list, not in tokenDataSerial.
        deliver(Map.of("type", "DEACTIVATE", "tproDeviceActiveTokensSerials", "WEB-1"));
        assertFalse(new TokenStorage(context).getSerials().contains("WEB-1"));
        assertEquals(1, deactivated.size());
        // The deactivation broadcast carries the token's issuer ("Shop"), not its serial.
        assertEquals("Shop", deactivated.get(0).getStringExtra("TokenInfo"));

        // Saving again puts WEB-1 back, now waiting for activation, so that the refusal has a
        // token to remove.
        saveWebToken(TokenStatus.WAITING_FOR_ACTIVATION);
        deliver(Map.of("type", "ACTIVATION", "tokenDataSerial", "WEB-1", "acceptStatus", "REJECTED"));
        assertFalse(new TokenStorage(context).getSerials().contains("WEB-1"));
        // The same receiver counts both removals: one from the deactivation and one from the
        // REJECTED answer.
        assertEquals(2, deactivated.size());
    }

    /** A serial the device doesn't hold is looked up in the OTP applications too (from the messaging host's thread). */
    @Test
    public void deactivationForSerialsNotHeldTakesTheHeldOneOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveWebToken(TokenStatus.ACTIVE);
        List<Intent> deactivated = listen("DEACTIVATION_COMPLETE_ACTION");
        // Only tokenDataSerial names WEB-0, which isn't held, so WEB-1 stays and nothing is
        // broadcast.
        deliver(Map.of("type", "DEACTIVATE", "tokenDataSerial", "WEB-0"));
        assertTrue(new TokenStorage(context).getSerials().contains("WEB-1"));
        assertEquals(0, deactivated.size());
        // The active-serials value is comma-separated. WEB-0 matches nothing and WEB-1 is removed,
        // which gives exactly one broadcast.
        deliver(Map.of("type", "DEACTIVATE", "tproDeviceActiveTokensSerials", "WEB-0,WEB-1"));
        assertFalse(new TokenStorage(context).getSerials().contains("WEB-1"));
        assertEquals(1, deactivated.size());
    }

    /** Both refresh the authorization list; only a new request is notified, and its tap opens the signing screen. */
    @Test
    public void createdSignRequestIsNotifiedUpdatedOneOnlyRefreshes() throws Exception {
        saveWebToken(TokenStatus.ACTIVE);
        List<Intent> refreshed = listen("REFRESH_AUTHORIZATION_LIST");
        Map<String, String> created = new HashMap<>(Map.of("type", "CREATE_REQUEST", "tokenDataSerial", "WEB-1", "signRequestId", "SR-1"));
        // The "gcm.n." keys carry the notification's title and body inside the data, the way the
        // messaging library reads a notification payload.
        created.putAll(Map.of("gcm.n.e", "1", "gcm.n.title", "Payment", "gcm.n.body", "Confirm the payment"));
        deliver(created);
        assertEquals(1, refreshed.size());
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Payment", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Confirm the payment", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent has to name the signing screen and carry the request id
        // and token serial as extras.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AuthActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("SR-1", tap.getStringExtra("SIGN_ID"));
        assertEquals("WEB-1", tap.getStringExtra("TOKEN_SERIAL"));

        // The update raises the refresh count to 2 while the notification count stays at 1.
        deliver(Map.of("type", "UPDATE_REQUEST", "tokenDataSerial", "WEB-1", "signRequestId", "SR-1"));
        assertEquals(2, refreshed.size());
        assertEquals(1, notifications.size());
    }

    /** Two tokens paired from the app's start (each fetched its API tokens at the end of pairing); the messaging host hands the service a new push token. */
    @Test
    public void newPushTokenReachesTheStandInForEachPairedToken() throws Exception {
        Paired first = Paired.pair();
        try {
            // The second token is paired against the first one's server, so one server has to
            // record push ids for both serials.
            Paired second = Paired.pair(first.server);
            // Waits until both pairings have finished fetching valid API tokens.
            Paired.await(() -> apiTokensValid(first.serial) && apiTokensValid(second.serial));
            TProFcmListenerService service = Robolectric.setupService(TProFcmListenerService.class);
            ExecutorService host = Executors.newSingleThreadExecutor();
            // get() blocks until onNewToken has returned on the host thread and rethrows anything
            // it threw.
            host.submit(() -> service.onNewToken("push-id-2")).get();
            host.shutdown();
            // The server is updated asynchronously, so the test polls until it reports the new id
            // for each serial.
            Paired.await(() -> "push-id-2".equals(first.server.pushIdOf(first.serial)) && "push-id-2".equals(first.server.pushIdOf(second.serial)));
            assertEquals("push-id-2", service.getSharedPreferences("FcmToken", 0).getString("fb", null));
        } finally {
            // Runs even if an assertion fails, so the server shared by both tokens is always
            // stopped.
            first.server.stop();
        }
    }

    /**
     * True when the stored token's access token expires later than now. Checked exceptions become
     * an AssertionError, so the method can be called inside a plain boolean lambda.
     */
    static boolean apiTokensValid(String serial) {
        try {
            WebTokenData token = (WebTokenData) new TokenStorage(RuntimeEnvironment.getApplication()).read(serial);
            return token.getApiTokens().getAccessTokenValidityTimestamp() > System.currentTimeMillis();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
