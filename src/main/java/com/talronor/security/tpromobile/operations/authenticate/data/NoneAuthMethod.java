package com.talronor.security.tpromobile.operations.authenticate.data;

/**
 * Authentication method strategy using NONE as authentication method.
 * This used also if authentication is not required.
 *
 *
 */
public class NoneAuthMethod extends AuthMethod {

    private static final long serialVersionUID = 5849419478585118193L;

    /**
     * Constructor
     */
    public NoneAuthMethod() {
        // KeyParameters uses this method as the default for its authMethod field.
        super.name = "NONE";
    }
}
