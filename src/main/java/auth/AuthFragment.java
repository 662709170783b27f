package auth;

import com.talronor.security.tpromobile.operations.authenticate.data.SecureData;

/** The answer to a PIN request: the secret the user entered (or its hash). */
public class AuthFragment extends AuthMessage {
    public final SecureData secureData;

    public AuthFragment(SecureData secureData) {
        this.secureData = secureData;
    }
}
