/*
 * Firebase messaging service that handles incoming push messages and refreshed push registration
 * tokens. On creation it subscribes to a topic, makes sure the database singleton exists, and
 * opens token storage, which both callbacks read. An incoming message is matched to a stored
 * token, and a secure message client is built when that token is a WebTokenData. The message type
 * in the data payload then picks the TokenNotificationHandler method to run. A new push token is
 * saved in shared preferences and passed to a signature request for each stored web token.
 */
package com.talronor.security.tpromobile.fcm;

import android.content.Context;
import android.content.SharedPreferences;

import app.auth2.AuthUtils;

import com.talronor.security.tpromobile.base.HostUtils;
import com.talronor.security.tpromobile.db.TProMobileDatabase;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tools.NotificationHelper;
import com.talronor.security.tpromobilesdk.base.ErrorCannotReadFromStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.dto.crypto.ProMobileDtoCodec;

import java.util.Map;

import app.network.OkHttpTProClient;

import app.pairing.PairingSessionImpl;
import app.pairing.WebSignSession;

import app.push.PushTokenUpdateCallback;
import app.push.TokenNotificationHandler;

import app.securechannel.SecureMessageClient;

import storage.TokenStorage;

import com.google.firebase.messaging.RemoteMessage;

public class TProFcmListenerService extends FirebaseMessagingService {

    public TokenStorage tokenStorage;

    @Override
    public final void onCreate() {
        super.onCreate();

        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance();
        }

        messaging.subscribeToTopic("TProMobileVPN");
        // Creates the database singleton only when none is set yet; the returned instance is not
        // kept here.
        if(TProMobileDatabase.instance == null)
            TProMobileDatabase.getInstance(getApplicationContext());

        // Set here so both callbacks can use it; the service lifecycle runs onCreate before either
        // of them.
        tokenStorage = new TokenStorage(getApplication());

    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> payload = remoteMessage.getData();

        // Messages that match no stored token are dropped before any client or notification is
        // built.
        TokenData pushTarget = TokenNotificationHandler.findToken(getApplicationContext(), payload);
        if(pushTarget == null)
            return;

        String serial = pushTarget.getSerial();

        WebTokenData webToken = null;

        // A missing or unreadable token leaves webToken null, and handling goes on without a
        // secure message client.
        try {
            TokenData stored = tokenStorage.getToken(serial);
            if (stored instanceof WebTokenData)
                webToken = (WebTokenData) stored;
        } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage e) {
        }

        SecureMessageClient smc = null;
        if (webToken != null) {
            smc = new SecureMessageClient(
                    new ProMobileDtoCodec(),
                    webToken,
                    AuthUtils.buildPinnedConfig(
                            getApplicationContext(),
                            webToken.getUrl()
                                    .replace("https://", "")
                                    .replace("/", "")
                                    .split(":")[0]));
        }

        NotificationHelper helper = new NotificationHelper(getApplicationContext());
        Context applicationContext = getApplicationContext();
        // smc is null here when the token is not a WebTokenData or could not be loaded.
        TokenNotificationHandler handler = new TokenNotificationHandler(applicationContext, smc, helper);
        handler.pushData = remoteMessage.getData();
        // Builds the notification part from the message bundle when it is not there yet.
        handler.notification = remoteMessage.getNotification();
        String.format("Notification received: %s, %s", handler.pushData.get("signRequestId"), handler.pushData.get("type"));
        // The token is looked up again from the same payload; a null result skips all handling.
        TokenData notifiedToken = TokenNotificationHandler.findToken(applicationContext, handler.pushData);
        if (notifiedToken != null) {
            try {
                // valueOf throws IllegalArgumentException for a type string that names no
                // constant, and the catch below then ignores the message.
                switch (NotificationHelper.NotificationType.valueOf(handler.pushData.get("type"))) {
                    case ACTIVATION:
                        handler.handleAcceptStatus(notifiedToken);
                        break;
                    case DEACTIVATE:
                        handler.deactivateToken(notifiedToken);
                        break;
                    case SECURE_MESSAGE:
                        handler.handleSecureMessage(notifiedToken);
                        break;
                    // Create and update requests share one handler.
                    case CREATE_REQUEST:
                    case UPDATE_REQUEST:
                        handler.handleSignRequest(notifiedToken);
                        break;
                    default:
                        NotificationHelper.NotificationType.valueOf(handler.pushData.get("type")).name();
                        break;
                }
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    public final void onNewToken(String token) {
        // The latest push token is stored under key fb in the FcmToken preferences file, opened in
        // private mode (0).
        SharedPreferences prefs = getSharedPreferences("FcmToken", 0);
        prefs.edit().putString("fb", token).apply();

        // For each stored web token, builds a pinned client and a pairing session, then passes the
        // new push token to requestSignature with a callback bound to that web token.
        for (String serial : tokenStorage.getSerials()) {
            // A token that cannot be found or read is skipped, and the loop moves on to the next
            // serial.
            try {
                TokenData token1 = tokenStorage.getToken(serial);
                // Only WebTokenData entries get the update; other token types are skipped.
                if (!(token1 instanceof WebTokenData))
                    continue;

                WebTokenData wToken = (WebTokenData) token1;
                OkHttpTProClient client = AuthUtils.buildPinnedConfig(
                        this,
                        wToken.getUrl()
                                .replace("https://", "")
                                .replace("/", "")
                                .split(":")[0]);

                // The session is built from the stored token and the certificates held in
                // HostUtils.
                PairingSessionImpl session = new PairingSessionImpl(token1, HostUtils.certificates);

                WebSignSession webSignSession = new WebSignSession(session, client);
                webSignSession.requestSignature(token, new PushTokenUpdateCallback(this, wToken));
            } catch (ErrorElementNotFoundInStorage | ErrorCannotReadFromStorage ignored) {}
        }
    }

}
