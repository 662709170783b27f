package text;

/**
 * String joining shared by several callers.
 */
public final class LongBytesConverter {

    private LongBytesConverter() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
