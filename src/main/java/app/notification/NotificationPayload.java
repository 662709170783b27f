/*
 * Immutable base for notification contents, holding a title, text, notification type and key that
 * the constructor sets once and subclasses inherit.
 */
package app.notification;

import com.talronor.security.tpromobile.tools.NotificationHelper;

public abstract class NotificationPayload {
    public final String title;
    public final String text;
    public final NotificationHelper.NotificationType type;
    public final String key;

    public NotificationPayload(String title, String text, NotificationHelper.NotificationType type, String key) {
        this.title = title;
        this.text = text;
        this.type = type;
        this.key = key;
    }
}
