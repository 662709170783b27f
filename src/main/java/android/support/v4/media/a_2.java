package android.support.v4.media;

/**
 * The app's string-building helper: starts a StringBuilder with the given text.
 */
public final class a_2 {

    public static StringBuilder g(String text) {
        return new StringBuilder(text);
    }

    /** Appends both parts to the builder and returns its text. */
    public static String e(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
