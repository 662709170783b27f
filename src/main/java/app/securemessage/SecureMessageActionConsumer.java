/*
 * Completion callback whose work depends on kind. With kind 0 it answers a finished API token call
 * by fetching the secure message again. With any other kind it publishes the received message to
 * the view model's messageSubject. It then builds a fresh client from the stored token and uploads
 * READ status for the current message id.
 */
package app.securemessage;

import com.talronor.security.tpromobile.model.APITokenResponseData;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.model.securemessage.SecureMessage;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.network.sign_request.ApiTokenManager;

import java.util.Objects;

import app.callback.CompletionAction;
import app.dto.crypto.ProMobileDtoCodec;
import app.functions.FunctionWrapper;
import app.network.OkHttpTProClient;
import app.securechannel.SecureMessageClient;
import app.signing.ResultCallback;

public final class SecureMessageActionConsumer implements CompletionAction {
    public final int kind;
    public final SecureMessageViewModel viewModel;

    public SecureMessageActionConsumer(SecureMessageViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onSuccess(Object source, Object result) {
        switch (kind) {
            case 0:
                SecureMessageViewModel vm1 = viewModel;
                ApiTokenManager manager = (ApiTokenManager) source;
                APITokenResponseData responseData = (APITokenResponseData) result;
                ((SecureMessageViewModel) vm1).fetchMessage();
                break;
            default:
                SecureMessageViewModel vm2 = viewModel;
                SecureMessageClient secureMessageClient = (SecureMessageClient) source;
                SecureMessage message = (SecureMessage) result;
                // The message is published before the status upload, so subscribers get it even if
                // the upload fails.
                vm2.messageSubject.onNext(message);
                SecureMessageStatus status = SecureMessageStatus.READ;
                WebTokenData data = vm2.readStoredToken();
                // Replaces the source client with a new one built from the token read now;
                // readStoredToken blocks until the token has loaded.
                secureMessageClient = new SecureMessageClient(new ProMobileDtoCodec(), data, new OkHttpTProClient());
                ResultCallback resultCallback = new ResultCallback(2, status);
                FunctionWrapper failureCallback = new FunctionWrapper(2, vm2);
                String messageId = vm2.messageIdLive.getValue();

                // Throws NullPointerException if messageIdLive holds no id, before any upload
                // request is made.
                Objects.requireNonNull(messageId);
                secureMessageClient.uploadSecureMessageStatus(resultCallback, failureCallback, messageId, status);
                break;
        }
    }
}
