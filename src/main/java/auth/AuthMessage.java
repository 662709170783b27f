package auth;

/**
 * What an auth dialog reports to the operation waiting for it: the entered secret (AuthFragment),
 * a biometric prompt to show (ChallengeResult), or that the user left (AuthDismiss).
 */
public abstract class AuthMessage {
}
