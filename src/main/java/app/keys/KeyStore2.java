package app.keys;

import com.talronor.security.tpromobile.operations.sign.data.SignResult;

/**
 * Checks a signature over data against the keys it trusts.
 */
public interface KeyStore2 {

    boolean verify(byte[] data, SignResult signResult);
}
