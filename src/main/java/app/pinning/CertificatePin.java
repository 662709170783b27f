/*
 * Represents a certificate pin as the Base64 text of a SHA-256 digest over the certificate's
 * encoded public key. A pin is either computed from a Certificate or taken from a string whose
 * decoded length is checked. Equality and hashing use only the trimmed text.
 */
package app.pinning;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

public final class CertificatePin {
    public final String pin;

    public CertificatePin(Certificate cert) {
        MessageDigest digest;
        try {
            // Every Java platform is required to provide SHA-256, so this branch is not expected
            // to run.
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Should never happen");
        }
        digest.reset();
        byte[] calculatedDigest = digest.digest(cert.getPublicKey().getEncoded());
        // Flag 0 is Base64.DEFAULT, which ends the text with a newline; trimming it keeps computed
        // pins equal to pins given as strings.
        pin = Base64.encodeToString(calculatedDigest, 0).trim();
    }

    public CertificatePin(String pin) {
        // 32 bytes is the SHA-256 digest length, so a pin decoding to, for example, 20 bytes is
        // rejected, and malformed Base64 makes decode itself throw IllegalArgumentException.
        if (Base64.decode(pin, 0).length != 32) {
            throw new IllegalArgumentException("Invalid pin: length is not 32 bytes");
        }
        this.pin = pin.trim();
    }

    @Override
    public final boolean equals(Object obj) {
        // The string comparison is exact and case-sensitive, and it matches hashCode, which also
        // uses only the pin text.
        return obj instanceof CertificatePin && obj.toString().equals(pin);
    }

    @Override
    public final int hashCode() {
        return pin.hashCode();
    }

    @Override
    public final String toString() {
        return pin;
    }
}
