package app.codec;

/**
 * Hex codec: HEX_CHARS encodes a nibble, decode and toBytes read a hex string (two characters per
 * byte, either case) back into bytes.
 */
public final class ByteUtil {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    private ByteUtil() {
    }

    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex string has an odd length: " + hex.length());
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] toBytes(String hex) {
        return decode(hex);
    }
}
