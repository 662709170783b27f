package androidx.preference;

import android.content.Context;

/**
 * The app's helper for the name of the default shared preferences file: the same name
 * PreferenceManager.getDefaultSharedPreferences(context) opens (its own getter is private).
 */
public final class e {

    private e() {
    }

    public static String a(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
