/*
 * Pairs an application context with a web token for one sign-in step; the AuthMethod argument is
 * accepted but not stored.
 */
package app.signrequest.flow;

import android.app.Application;
import android.content.Context;

import com.talronor.security.tpromobile.operations.authenticate.data.AuthMethod;
import com.talronor.security.tpromobile.token.WebTokenData;

public final class AuthContext {
    public final Context context;
    public final WebTokenData token;

    public AuthContext(Application context, WebTokenData token, AuthMethod method) {
        this.context = context;
        this.token = token;
    }
}
