package keyoperation;

import app.operation.Operation;

/**
 * How one kind of key is generated: the key generation operation runs it as its step, and end()
 * gives the new key's data. isPasswordBased tells whether the authorization is a PIN.
 */
public abstract class KeyGenStrategy implements Operation.Step<Object> {

    public abstract boolean isPasswordBased();
}
