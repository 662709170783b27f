package com.talronor.security.tpromobile.operations.authenticate.data;

/**
 * Authentication method strategy using password.
 * This encapsulates used authentication method.
 *
 *
 */
public class PasswordAuthMethod extends AuthMethod {

    private static final long serialVersionUID = 1066372757288080939L;

    /**
     * Constructor
     */
    public PasswordAuthMethod() {
        // Only the name distinguishes this method. No password value is stored here.
        super.name = "PASSWORD";
    }
}
