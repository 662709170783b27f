/*
 * Pairs a public key, which must not be null, with the name of the algorithm SignatureVerifier
 * checks it with.
 */
package app.crypto;

import java.security.PublicKey;
import java.util.Objects;

public final class VerificationKey {
  public final PublicKey key;
  public final String algorithm;

  public VerificationKey(PublicKey key, String algorithm) {
    this.key = Objects.requireNonNull(key, "Public key cannot be null");
    this.algorithm = algorithm;
  }
}
