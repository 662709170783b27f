/*
 * Shows the outcome of a push token update for one web token as a toast naming the token's issuer,
 * and reports errors as well; cancellation is silent.
 */
package app.push;

import android.widget.Toast;

import app.fingerprint.ErrorReporter;
import app.pairing.SignCallbacks;

import com.talronor.security.tpromobile.R;
import com.talronor.security.tpromobile.fcm.TProFcmListenerService;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.token.WebTokenData;

public final class PushTokenUpdateCallback implements SignCallbacks.SignCallbackSet {
    public final WebTokenData token;
    public final TProFcmListenerService service;
    /**
     * Shared by success and error, so each toast shows every line this instance has added so far.
     */
    public final StringBuilder messages = new StringBuilder();

    public PushTokenUpdateCallback(TProFcmListenerService tProFcmListenerService, WebTokenData webTokenData) {
        this.service = tProFcmListenerService;
        this.token = webTokenData;
    }

    @Override
    public final void onSuccess(SignCallbacks obj, Void obj2) {
        SignCallbacks callbacks = (SignCallbacks) obj;
        Void result = (Void) obj2;
        this.messages.append(this.service.getResources().getString(R.string.push_id_token_update_success, this.token.getIssuer()));
        this.messages.append('\n');
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.service.getApplicationContext(), this.messages.toString(), 0).show();
    }

    @Override
    public final void onCancel(SignCallbacks obj, Void obj2) {
        SignCallbacks callbacks = (SignCallbacks) obj;
        Void result = (Void) obj2;
    }

    @Override
    public final void onError(SignCallbacks obj, ErrorResult errorResult) {
        SignCallbacks callbacks = (SignCallbacks) obj;
        // The error goes to ErrorReporter first, then the same issuer line and toast follow as on
        // success, using the error string.
        ErrorReporter.reportError(errorResult);
        this.messages.append(this.service.getResources().getString(R.string.push_id_token_update_error, this.token.getIssuer()));
        this.messages.append('\n');
        Toast.makeText(this.service.getApplicationContext(), this.messages.toString(), 0).show();
    }
}
