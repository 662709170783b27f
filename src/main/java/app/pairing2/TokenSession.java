/*
 * Holds a token and an Android context, throwing NullPointerException at construction if either is
 * null, and gives each session its own new SignStrategyFactory.
 */
package app.pairing2;

import android.content.Context;

import app.keys.KeyProvider;
import signing.SignStrategyFactory;

import com.talronor.security.tpromobile.token.TokenData;

import java.util.Objects;

public final class TokenSession implements KeyProvider {

    public TokenData token;
    public Context context;
    public SignStrategyFactory store;

    public TokenSession(Context context, TokenData tokenData) {
        this.token = Objects.requireNonNull(tokenData, "TokenData cannot be null");
        this.context = Objects.requireNonNull(context, "Context cannot be null");
        this.store = new SignStrategyFactory();
    }

}
