/*
 * Notification payload with an extra detail string; the constructor passes the subtitle as the
 * base text and the id as the base key.
 */
package app.notification;

import com.talronor.security.tpromobile.tools.NotificationHelper;

public final class SecureNotificationPayload extends NotificationPayload {
    public final String detail;

    public SecureNotificationPayload(String title, String subtitle, NotificationHelper.NotificationType type, String id, String detail) {
        super(title, subtitle, type, id);
        this.detail = detail;
    }
}
