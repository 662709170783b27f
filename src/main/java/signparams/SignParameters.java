/*
 * Holds the signature algorithm and key data that the signing strategies read. Both are checked
 * for null at construction, so a missing value fails at once with NullPointerException.
 */
package signparams;

import com.talronor.security.tpromobile.operations.SignatureAlgorithm;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;

import java.util.Objects;

public class SignParameters {
    public SignatureAlgorithm algorithm;
    public KeyData keyData;

    public SignParameters(SignatureAlgorithm algorithm, KeyData keyData) {
        this.algorithm = Objects.requireNonNull(algorithm, "SignatureAlgorithm cannot be null");
        this.keyData = Objects.requireNonNull(keyData, "KeyData cannot be null");
    }
}
