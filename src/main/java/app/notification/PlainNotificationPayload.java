/*
 * Notification payload that adds a detail string; the subtitle is stored as the base text and the
 * id as the base key.
 */
package app.notification;

import com.talronor.security.tpromobile.tools.NotificationHelper;

public final class PlainNotificationPayload extends NotificationPayload {
    public final String detail;

    public PlainNotificationPayload(String title, String subtitle, NotificationHelper.NotificationType type, String id, String detail) {
        super(title, subtitle, type, id);
        this.detail = detail;
    }
}
