package addtoken;

import android.os.Handler;
import android.os.Looper;

import app.callback.CompletionAction;
import app.callback.ErrorAction;

import app.crypto.SignatureVerifier;
import app.database.ArilRunnable;
import app.dto.crypto.ProMobileDtoCodec;
import app.network.OkHttpTProClient;
import app.securechannel.SecureMessageClient;
import app.signing.BackgroundTask;

import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.model.securemessage.SecureMessageDraft;
import com.talronor.security.tpromobile.token.WebTokenData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Secure-message client whose message list depends only on which host the token URL contains.
 */
public final class SecureMessageProvider extends SecureMessageClient {

    public final WebTokenData token;

    /**
     * @param codec                 The communication provider (dto codec).
     * @param token                 The web token
     * @param httpsClient           The https client.
     * @param signatureValidator    The signature validator.
     */
    public SecureMessageProvider(final ProMobileDtoCodec codec,
                                 final WebTokenData token,
                                 final OkHttpTProClient httpsClient,
                                 final SignatureVerifier signatureValidator) {
        super(codec, token, httpsClient, signatureValidator);
        // The token is also kept here because loadMessages reads its URL.
        this.token = token;
    }


    // Returns canned messages after a short delay, or an error for the second test host
    public final void loadMessages(final CompletionAction completion, final ErrorAction errorAction) {
        List<SecureMessageDraft> messages = new ArrayList<>();
        // The hosts are matched by substring anywhere in the URL, and the first match wins.
        if (token.getUrl().contains("messages-demo.example")) {
            messages.add(new SecureMessageDraft("1", "Message title", "Message body",  new Date().getTime(), SecureMessageStatus.NEW));
            messages.add(new SecureMessageDraft("2", "Message title", "Message body", new Date().getTime(), SecureMessageStatus.READ));
            messages.add(new SecureMessageDraft("3", "Message title", "Message body", new Date().getTime(), SecureMessageStatus.RECEIVED));
        } else if (token.getUrl().contains("10.132.68.51")) {
            // For this host no list is delivered. Only errorAction is posted, and the method
            // returns early.
            new Handler(Looper.getMainLooper()).postDelayed(new ArilRunnable(2, this, errorAction), 500L);
            return;
        } else {
            // Any other URL gets a single notification with status RECEIVED.
            messages.add(new SecureMessageDraft("8e9c19fe-7b53-47c6-a927-2a5afdfd98a9", "Notification title", "Notification body", new Date().getTime(), SecureMessageStatus.RECEIVED));
        }

        // Results are posted to the main looper after 500 ms. Completion therefore runs on the
        // main thread and never inside this call. All timestamps are taken at call time.
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(this, completion,
                messages, 1),

                500L);
    }
}
