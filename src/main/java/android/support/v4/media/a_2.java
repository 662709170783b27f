package android.support.v4.media;

/**
 * The app's string-building helper: starts a StringBuilder with the given text.
 */
public final class a_2 {

    public static StringBuilder g(String text) {
        return new StringBuilder(text);
    }
}
