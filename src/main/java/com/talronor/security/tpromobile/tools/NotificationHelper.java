/*
 * Builds and posts one notification per push payload, on a high-importance channel that the
 * constructor creates. showNotification picks the target screen by payload class: a
 * SecureNotificationPayload opens the secure message activity with its detail as "messageId"; any
 * other payload is cast to PlainNotificationPayload and opens the auth activity with its detail as
 * "SIGN_ID". Both intents carry payload.key as "TOKEN_SERIAL". The target activities are named by
 * class-name strings, so renaming either class requires updating these constants.
 */
package com.talronor.security.tpromobile.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talronor.security.tpromobile.R;

import app.notification.NotificationPayload;
import app.notification.PlainNotificationPayload;
import app.notification.SecureNotificationPayload;

/**
 * Shows the notifications of push messages. A secure message opens the secure message screen, a
 * sign request the signing screen; both are told the token's serial.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "tpro_push";
    private static final String SECURE_MESSAGE_ACTIVITY = "com.talronor.security.tpromobile.fcm.securemessage.SecureMessageActivity";
    private static final String AUTH_ACTIVITY = "com.talronor.security.tpromobile.auth.AuthActivity";

    /** The push message types, as the server names them in the "type" field. */
    public enum NotificationType {
        ACTIVATION,
        DEACTIVATE,
        SECURE_MESSAGE,
        CREATE_REQUEST,
        UPDATE_REQUEST
    }

    public final Context context;
    public final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so building
        // this helper more than once is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
    }

    public void showNotification(NotificationPayload payload) {
        Intent intent = new Intent().putExtra("TOKEN_SERIAL", payload.key);
        String detail;
        if (payload instanceof SecureNotificationPayload) {
            detail = ((SecureNotificationPayload) payload).detail;
            intent.setClassName(context, SECURE_MESSAGE_ACTIVITY).putExtra("messageId", detail);
        } else {
            // A payload of any other NotificationPayload subclass fails this cast with
            // ClassCastException.
            detail = ((PlainNotificationPayload) payload).detail;
            intent.setClassName(context, AUTH_ACTIVITY).putExtra("SIGN_ID", detail);
        }
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses an
        // existing instance of the target and removes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // One notification per message or request: a later push about the same one replaces it.
        int id = (payload.type.name() + detail).hashCode();
        // The same id is the PendingIntent request code, so each message or request keeps its own
        // intent. FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(payload.title)
                .setContentText(payload.text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posting with an id that is already shown replaces that notification; auto-cancel removes
        // it when tapped.
        manager.notify(id, notification);
    }
}
