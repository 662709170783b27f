/*
 * Wraps one of several callback actions, chosen by an integer mode, for code that calls accept
 * with a handler or token object.
 */
package app.tokens;

import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobile.tokens.GenerateApiTokensActivity;

import auth.AuthCallbackHandler;
import auth.AuthDismiss;
import consumer.Repository;

/* From lambda */
public final class ActionConsumer implements Repository {

    public final int actionType;

    public ActionConsumer(int actionType) {
        this.actionType = actionType;
    }

    @Override
    public final void accept(Object o) {
        // Mode 0 and every mode other than 1 send a new AuthDismiss to the received handler. Mode
        // 1 only casts its argument to WebTokenData.
        switch (this.actionType) {
            case 0: {
                AuthCallbackHandler trustedFingerprint = (AuthCallbackHandler) o;
                int i = GenerateApiTokensActivity.DEFAULT_VALUE;
                trustedFingerprint.handle(new AuthDismiss());
                break;
            }
            case 1: {
                WebTokenData webTokenData = (WebTokenData) o;
                break;
            }
            default: {
                AuthCallbackHandler passwordDialog = (AuthCallbackHandler) o;
                passwordDialog.handle(new AuthDismiss());
                break;
            }
        }
    }
}
