/*
 * Acts on token push messages: it finds the token a message refers to, then activates or
 * deactivates it, shows secure-message or sign-request notifications and sends local broadcasts so
 * screens can refresh. The handle methods read pushData, and handleSignRequest also reads
 * notification, so both must be set before these methods are called. Storage changes go through
 * the TokenStorage built in the constructor.
 */
package app.push;

import android.content.Context;
import android.content.Intent;

import com.talronor.security.tpromobile.base.MultiCallbackHandler;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.model.enums.TokenStatus;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobile.tools.NotificationHelper;
import com.talronor.security.tpromobilesdk.base.ErrorCannotSaveInStorage;
import com.talronor.security.tpromobilesdk.base.ErrorElementNotFoundInStorage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.messaging.RemoteMessage;
import app.notification.PlainNotificationPayload;
import app.notification.SecureNotificationPayload;
import app.securechannel.SecureMessageClient;
import storage.TokenStorage;
import app.token.provision.TokenTransferHandler;

import java.util.Map;
import java.util.Objects;

public final class TokenNotificationHandler {
    public final Context context;
    public final TokenStorage tokenStorage;
    public final NotificationHelper notificationHelper;
    public final SecureMessageClient messageClient;
    /**
     * Data map of the current push message; null until a caller sets it.
     */
    public Map<String, String> pushData;
    public RemoteMessage.Notification notification;

    public TokenNotificationHandler(Context context, SecureMessageClient secureMessageClient, NotificationHelper notificationHelper) {
        this.context = context;
        this.messageClient = secureMessageClient;
        this.tokenStorage = new TokenStorage(context);
        this.notificationHelper = notificationHelper;
    }

    /**
     * A tokenDataSerial entry wins; otherwise the comma-separated active serials are tried in
     * order and the first that loads a non-null token is returned. For example, "a,b" with nothing
     * loaded for a returns b's token. Returns null when neither key is present or no serial loads.
     * Each load blocks the calling thread.
     */
    public static TokenData findToken(Context context, Map<String, String> map) {
        TokenData tokenData = null;
        if (map.containsKey("tokenDataSerial")) {
            return new TokenTransferHandler(context, map.get("tokenDataSerial")).load().blockingGet();
        }
        if (map.containsKey("tproDeviceActiveTokensSerials")) {
            String serials = map.get("tproDeviceActiveTokensSerials");
            Objects.requireNonNull(serials);
            for (String serial : serials.split(",")) {
                tokenData = new TokenTransferHandler(context, serial).load().blockingGet();
                if (tokenData != null) {
                    return tokenData;
                }
            }
        }
        return tokenData;
    }

    /**
     * A serial missing from storage is ignored. The broadcast goes out only when the serial is no
     * longer among the stored serials, so a delete that leaves it in place sends nothing.
     */
    public final void deactivateToken(TokenData tokenData) {
        tokenData.setStatus(TokenStatus.INACTIVE);
        try {
            this.tokenStorage.delete(tokenData.getSerial());
        } catch (ErrorElementNotFoundInStorage unused) {
        }
        if (this.tokenStorage.getSerials().contains(tokenData.getSerial())) {
            return;
        }
        Context context = this.context;
        Intent intent = new Intent("DEACTIVATION_COMPLETE_ACTION");
        intent.putExtra("TokenInfo", tokenData.getIssuer());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public final void handleAcceptStatus(TokenData tokenData) {
        // Only the exact value ACTIVE activates; any other value, or none, deactivates the token.
        if ("ACTIVE".equals(this.pushData.get("acceptStatus"))) {
            tokenData.setStatus(TokenStatus.ACTIVE);
            try {
                // A failed save stops here, so no confirmation broadcast goes out.
                this.tokenStorage.save(tokenData);
            } catch (ErrorCannotSaveInStorage unused) {
                return;
            }
            Context context = this.context;
            Intent intent = new Intent("CONFIRMATION_COMPLETE_ACTION");
            intent.putExtra("TokenSerial", tokenData.getSerial());
            intent.putExtra("TokenType", tokenData.getType());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            return;
        }
        deactivateToken(tokenData);
    }

    public final void handleSecureMessage(TokenData tokenData) {
        String str = this.pushData.get("messageId");
        SecureNotificationPayload secureNotificationPayload = new SecureNotificationPayload(this.pushData.get("title"), this.pushData.get("body"), NotificationHelper.NotificationType.SECURE_MESSAGE, tokenData.getSerial(), str);
        this.notificationHelper.showNotification(secureNotificationPayload);
        // After the notification is shown, status RECEIVED is uploaded for the message id, which
        // is null if the push lacked it.
        this.messageClient.uploadSecureMessageStatus(new AsnStringHelper(), (app.callback.ErrorAction) new MultiCallbackHandler(1, str), str, SecureMessageStatus.RECEIVED);
    }

    public final void handleSignRequest(TokenData tokenData) {
        String str = this.pushData.get("signRequestId");
        // valueOf throws for a missing or unknown type before the refresh broadcast is sent. Every
        // known type triggers the refresh, but only CREATE_REQUEST also shows a notification, with
        // text taken from the message's notification part.
        NotificationHelper.NotificationType notificationType = NotificationHelper.NotificationType.valueOf(this.pushData.get("type"));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("REFRESH_AUTHORIZATION_LIST"));
        if (notificationType == NotificationHelper.NotificationType.CREATE_REQUEST) {
            RemoteMessage.Notification current = this.notification;
            this.notificationHelper.showNotification(new PlainNotificationPayload(current.getTitle(), current.getBody(), notificationType, tokenData.getSerial(), str));
        }
    }
}
