package androidx.appcompat.widget;

/**
 * The app's string-joining helper: puts the given parts together in order.
 */
public final class j0_2 {

    private j0_2() {
    }

    public static String b(String prefix, int number) {
        return prefix + number;
    }

    public static String d(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder f(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }
}
