/*
 * Loads the stored string once, at construction, into an ordered set, so duplicates collapse and
 * first-seen order is kept.
 */
package messaging;

import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/** A queue of strings kept in shared preferences under one key, joined by the separator. */
public final class PersistedQueue {
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;
    public final Executor executor;
    public final LinkedHashSet<String> items = new LinkedHashSet<>();

    public PersistedQueue(SharedPreferences preferences, String key, String separator, Executor executor) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
        // A missing key reads as "", whose split gives one empty piece that is skipped below;
        // split treats separator as a regular expression.
        for (String item : preferences.getString(key, "").split(separator)) {
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
    }
}
