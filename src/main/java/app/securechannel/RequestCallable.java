/*
 * Builds request DTOs for three flows, chosen by selector, with input, argument and extra cast to
 * the types each case needs. Case 0 builds a secure message status DTO. Case 1 builds a sign
 * request status DTO through the sign request API. The default searches a server key configuration
 * for the parameters of the key being added and throws ErrorCannotAddKey if none match. In
 * uploadSecureMessageStatus it runs inside SingleFromCallable, so its work happens when that chain
 * is subscribed.
 */
package app.securechannel;

import app.core.ResultLayoutBinding;
import app.dto.crypto.ProMobileDtoCodec;
import app.pairing.WebSignSession;
import app.sign2.SignRequestService;

import com.talronor.security.tpromobile.model.KeyParameterData;
import com.talronor.security.tpromobile.model.SignRequestDraft;
import com.talronor.security.tpromobile.model.enums.SecureMessageStatus;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.BasicKeyConfigurationResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.SecureMessageStatusRequestData;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobile.token.WebTokenData;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RequestCallable implements Callable {

    // Chooses which of the bundled tasks call() runs.
    public final int selector;
    /**
     * Owner object for the chosen case: a SecureMessageClient, SignRequestService or
     * WebSignSession.
     */
    public final Object input;
    /**
     * Message ID, sign request draft or key configuration response, by selector.
     */
    public final Serializable argument;
    /**
     * Status to report in cases 0 and 1, or the binding holding the requested key parameters in
     * the default case.
     */
    public final Object extra;

    public RequestCallable(Object input, Serializable argument, Object extra, int selector) {
        this.selector = selector;
        this.input = input;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object call() throws ErrorKeyPairGenerationFailed, ErrorCannotAddKey {
        switch (this.selector) {
            case 0:
                {
                    SecureMessageClient secureMessageClient =
                        (SecureMessageClient) ((SecureMessageClient) this.input);
                    String id = (String) ((String) this.argument);
                    SecureMessageStatus status =
                        (SecureMessageStatus) ((SecureMessageStatus) this.extra);
                    ProMobileDtoCodec proMobileDtoCodec = secureMessageClient.restClient;
                    WebTokenData webTokenData = secureMessageClient.tokenData;
                    // The token serial goes both inside the status request data and to toDto.
                    SecureMessageStatusRequestData secureMessageStatusRequest =
                        new SecureMessageStatusRequestData(secureMessageClient.tokenData.getSerial(),
                            id, status);
                    return proMobileDtoCodec.toDto(webTokenData.getSerial(), secureMessageStatusRequest);
                }
            case 1:
                {
                    SignRequestService signRequestService =
                        (SignRequestService) ((SignRequestService) this.input);
                    SignRequestDraft signRequest = (SignRequestDraft) ((SignRequestDraft) this.argument);
                    SignRequestStatus status =
                        (SignRequestStatus) ((SignRequestStatus) this.extra);
                    // Only the draft's sign ID is sent, not the whole draft.
                    return signRequestService.signRequestApi
                        .createStatusDto(signRequest.getSignId(), status);
                }
            default:
                {
                    WebSignSession webSignSession = (WebSignSession) ((WebSignSession) this.input);
                    BasicKeyConfigurationResponseData basicKeyConfigurationResponse =
                        (BasicKeyConfigurationResponseData) ((BasicKeyConfigurationResponseData) this.argument);
                    ResultLayoutBinding layoutBinding =
                        (ResultLayoutBinding) ((ResultLayoutBinding) this.extra);
                    // Throws NullPointerException if the session is null.
                    webSignSession.getClass();
                    KeyParameters keyParameters = (KeyParameters) layoutBinding.keyParameters;
                    // Return the server's parameters matching the requested key type and algorithm.
                    for (KeyParameterData keyParameterData : (ArrayList<KeyParameterData>) basicKeyConfigurationResponse.getKeyParameters()) {
                        KeyParameters parameters = keyParameterData.getKeyParameters();
                        // A candidate is skipped unless both key type and auth method equal the
                        // requested ones; the first such entry in server order is returned.
                        if (!keyParameters.getKeyType().equals(parameters.getKeyType())) {
                        } else if (!keyParameters.getAuthMethod().equals(parameters.getAuthMethod())) {
                        } else {
                            return parameters;
                        }
                    }
                    // Reached when the list is empty or nothing matched; for example, the message
                    // reads "Key: X with: Y is not in configuration from server".
                    StringBuilder sb = new StringBuilder();
                    sb.append("Key: ");
                    sb.append(((KeyParameters) layoutBinding.keyParameters).getKeyType().name());
                    sb.append(" with: ");
                    sb.append(((KeyParameters) layoutBinding.keyParameters).getAuthMethod().name);
                    sb.append(" is not in configuration from server");
                    throw new ErrorCannotAddKey(sb.toString());
                }
        }
    }
}
