/*
 * Accepts a signature when any one of several public keys, each with its own signature algorithm,
 * verifies it.
 */
package app.crypto;

import com.talronor.security.tpromobile.operations.sign.data.SignResult;

import java.security.GeneralSecurityException;
import java.security.Signature;
import java.util.List;

public final class SignatureVerifier implements app.keys.KeyStore2 {
  public final List<VerificationKey> entries;

  public SignatureVerifier(List<VerificationKey> entries) {
    this.entries = entries;
  }

  /**
   * Returns null rather than a verifier with no keys, so callers must check for null.
   */
  public static SignatureVerifier of(List<VerificationKey> fallbackKeys) {
    if (fallbackKeys == null || fallbackKeys.isEmpty()) {
      return null;
    }
    return new SignatureVerifier(fallbackKeys);
  }

  /**
   * Keys are tried in list order, and the first match returns true. A key whose algorithm is
   * unknown or doesn't fit, or any null along the way, is skipped. The result is false when
   * nothing matches.
   */
  @Override
  public boolean verify(byte[] digest, SignResult signResult) {
    for (VerificationKey entry: entries) {
      try {
        Signature signature = Signature.getInstance(entry.algorithm);
        signature.initVerify(entry.key);
        signature.update(digest);
        if(signature.verify(signResult.getSignature())) {
          return true;
        }
      } catch (GeneralSecurityException|NullPointerException ignored) {
        // a key that cannot be used is skipped
        continue;
      }
    }
    return false;
  }
}
