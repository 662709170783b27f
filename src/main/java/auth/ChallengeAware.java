package auth;

/**
 * A step that authenticates through a biometric prompt: it is handed the ChallengeResult (host,
 * prompt texts, callback) it shows the prompt with before the operation goes on.
 */
public interface ChallengeAware {

    void setCallback(ChallengeResult callback);
}
