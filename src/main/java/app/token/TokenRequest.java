package app.token;

import androidx.core.util.Consumer;

import com.talronor.security.tpromobile.token.ApiTokens;
import com.talronor.security.tpromobile.token.WebTokenData;

/**
 * Picks the next step for a web token from the validity of its API tokens and hands the token to
 * the consumer of that step.
 */
public final class TokenRequest {
    public final WebTokenData token;

    public TokenRequest(WebTokenData token) {
        this.token = token;
    }

    /**
     * generate gets the token when the refresh token has expired too (new API tokens are needed),
     * refresh when only the access token has expired, valid when the access token still holds.
     */
    public void execute(Consumer generate, Consumer refresh, Consumer valid) {
        ApiTokens apiTokens = token.getApiTokens();
        long now = System.currentTimeMillis();
        if (apiTokens.getRefreshTokenValidityTimestamp() <= now) {
            generate.accept(token);
        } else if (apiTokens.getAccessTokenValidityTimestamp() <= now) {
            refresh.accept(token);
        } else {
            valid.accept(token);
        }
    }
}
