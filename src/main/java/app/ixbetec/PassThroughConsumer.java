/*
 * Accepts a value and drops it. Mode 0 casts it to WebTokenData, any other mode casts it to
 * AuthCallbackHandler, and nothing else follows.
 */
package app.ixbetec;

import auth.AuthCallbackHandler;

import com.talronor.security.tpromobile.token.WebTokenData;

public final class PassThroughConsumer implements androidx.core.util.Consumer {
    public final int mode;

    public PassThroughConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0: {
                // The cast still throws ClassCastException on a wrong type; null passes either
                // cast.
                WebTokenData tokenData = (WebTokenData) obj;
                return;
            }
            default: {
                AuthCallbackHandler filtered = (AuthCallbackHandler) obj;
                return;
            }
        }
    }
}
