/*
 * Runs one of three key-related request-building tasks chosen by the selector, with owner and
 * argument cast to the types that case needs. Case 0 prepares a secure message request on a
 * SecureMessageClient. Case 1 checks a web sign session for an existing key and builds a key
 * configuration request. The default builds a push ID update DTO.
 */
package app.securechannel;

import app.auth2.CallbackHandler;
import app.core.ResultLayoutBinding;
import app.crypto.CryptoUtils;
import app.network.TProRequestFactory;
import app.pairing.WebSignSession;

import com.talronor.security.tpromobile.model.webdatatransfer.BasicKeyConfigurationRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.SecureMessageRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.UpdatePushIdRequestData;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyParameters;
import com.talronor.security.tpromobilesdk.base.ErrorCannotAddKey;
import com.talronor.security.tpromobilesdk.network.HttpMethod;

import java.util.concurrent.Callable;

public final class GenerateKeyCallable implements Callable {

    public final int selector;
    public final Object owner;
    public final Object argument;

    public GenerateKeyCallable(int selector, Object owner, Object argument) {
        this.selector = selector;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object call() throws ErrorKeyPairGenerationFailed, ErrorCannotAddKey {
        // A wrong owner or argument type for the chosen case fails with ClassCastException.
        switch (this.selector) {
            case 0:
                SecureMessageClient secureMessageClient = (SecureMessageClient) ((SecureMessageClient) this.owner);
                String str = (String) ((String) this.argument);
                // Fails fast with NullPointerException if the client is null.
                secureMessageClient.getClass();
                SecureMessageRequestData secureMessageRequestData = new SecureMessageRequestData(str);
                // A fresh key pair is made for every secure message request.
                secureMessageClient.keyPair = CryptoUtils.generateEcKeyPair();
                // The new public key is placed on the codec before toDto runs, while the private
                // half stays in keyPair, where MessageResponseMapper reads it to open the reply,
                // so keyPair must not be replaced between this request and reading its response.
                secureMessageClient.restClient.keyHolder = new CallbackHandler(secureMessageClient.keyPair.getPublic());
                // The DTO is tied to the web token's serial.
                return secureMessageClient.restClient.toDto(secureMessageClient.tokenData.getSerial(), secureMessageRequestData);
            case 1:
                WebSignSession webSignSession = (WebSignSession) ((WebSignSession) this.owner);
                ResultLayoutBinding layoutBinding = (ResultLayoutBinding) ((ResultLayoutBinding) this.argument);
                webSignSession.getClass();
                KeyParameters keyParameters = (KeyParameters) layoutBinding.keyParameters;
                // Refuses to add a key that the web token already holds for the same type and auth
                // method; for example, type X with method Y gives the message "Key: X with: Y is
                // already generated".
                if (webSignSession.getWebToken().hasKey(keyParameters.getKeyType(), keyParameters.getAuthMethod())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Key: ");
                    sb.append(((KeyParameters) layoutBinding.keyParameters).getKeyType().name());
                    sb.append(" with: ");
                    sb.append(((KeyParameters) layoutBinding.keyParameters).getAuthMethod().name);
                    sb.append(" is already generated");
                    throw new ErrorCannotAddKey(sb.toString());
                }
                // The DTO is built from an empty BasicKeyConfigurationRequestData and posted to
                // get-key-configuration with the factory's auth headers; no separator is added
                // between baseUrl, basePath and the endpoint name.
                TProMobileDTO generateKeyDto = webSignSession.generateKeyDto(new BasicKeyConfigurationRequestData());
                TProRequestFactory tProRequestFactory = webSignSession.apiClient;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(tProRequestFactory.baseUrl);
                sb2.append(tProRequestFactory.basePath);
                sb2.append("get-key-configuration");
                return TProRequestFactory.buildRequest(sb2.toString(), HttpMethod.POST, generateKeyDto, tProRequestFactory.authHeaders());
            default:
                WebSignSession webSignSession2 = (WebSignSession) ((WebSignSession) this.owner);
                String str2 = (String) ((String) this.argument);
                // The push ID update carries the new ID and the web token's serial.
                return webSignSession2.generateKeyDto(new UpdatePushIdRequestData(str2, webSignSession2.getWebToken().getSerial()));
        }
    }
}
