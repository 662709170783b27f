/*
 * Declares a lookup of a token's stored secrets by serial, returned as a holder with final fields
 * for two byte arrays and a version.
 */
package app.token.storage;

public interface SecretStore {

    final class SecretEntry {
        public final byte[] primary;
        public final byte[] secondary;
        public final int version;

        public SecretEntry(byte[] primary, byte[] secondary, int version) {
            this.primary = primary;
            this.secondary = secondary;
            this.version = version;
        }
    }
    SecretEntry getEntry(String tokenSerial);

}
