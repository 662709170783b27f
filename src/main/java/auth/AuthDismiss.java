package auth;

/**
 * The user closed the auth dialog without authenticating.
 */
public final class AuthDismiss extends AuthMessage {
}
