package com.talronor.security.tpromobile.operations.authenticate.data;

/**
 * Authentication method strategy using fingerprint.
 * This encapsulates used authentication method.
 *
 *
 */
public class FingerprintAuthMethod extends AuthMethod {

    private static final long serialVersionUID = -1202088301494032474L;

    /**
     * Constructor
     */
    public FingerprintAuthMethod() {
        // The name string is the only state this subclass sets on AuthMethod.
        super.name = "FINGERPRINT";
    }
}
