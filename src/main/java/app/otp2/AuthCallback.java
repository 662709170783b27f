/*
 * Turns a finished AuthOperation event into an AuthCallbackHandler and hands it to the factory's
 * callback. Kind 0 yields an InstanceAuthCallback, and any other value yields a PlainAuthCallback.
 */
package app.otp2;

import app.operation.AuthOperation;

/**
 *  Listener used as callback. This class is strongly coupled with OtpOperationFactory.
 */
public final class AuthCallback implements AuthOperation.Listener {

    @Override
    public void onEvent(Object operation, Object outcome) {
        AuthOperation authOperation = (AuthOperation) operation;
        // The factory's settings are read when the event fires, not when this listener is built,
        // and factory.callback must be non-null by then.
        switch (kind) {
            case 0:
                factory.callback.accept(new OtpOperationFactory.InstanceAuthCallback(authOperation, factory.otpParameters));
                break;
            default:
                factory.callback.accept(new OtpOperationFactory.PlainAuthCallback(authOperation, factory.otpParameters));
                break;
        }
    }

    public final int kind;
    public final OtpOperationFactory factory;

    public AuthCallback(OtpOperationFactory f, int k) {
        kind = k;
        factory = f;
    }

}
