package app.token.provision;

import android.content.Context;

import app.database.CallbackHandler;

import com.talronor.security.tpromobile.CallbackAdapter;
import com.talronor.security.tpromobile.token.TokenData;

import io.reactivex.rxjava3.core.Maybe;

/**
 * Looks up one token by serial: first the web token in the token storage, then the OTP
 * application in the database. A null serial takes the first stored token.
 */
public final class TokenTransferHandler {
    public final Context context;
    public final Context store;
    public final String serial;
    public final String key;

    public TokenTransferHandler(Context context, String serial) {
        this.context = context;
        this.store = context;
        this.serial = serial;
        this.key = serial;
    }

    /** Completes empty when neither source has the token. */
    public Maybe<TokenData> load() {
        Maybe<TokenData> stored = Maybe.create(new CallbackAdapter(13, this));
        Maybe<TokenData> otpApp = Maybe.create(new CallbackHandler(11, this));
        return Maybe.concat(stored, otpApp).firstElement();
    }
}
