/*
 * Maps values in the secure message chain of SecureMessageClient. Selector 0 turns a built request
 * into a deferred Single created around a ContextualCallback. Any other selector decrypts and
 * verifies a returned DTO into SecureMessageResponseData.
 */
package app.securechannel;

import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.database.ContextualCallback;
import app.network.TProRequest;
import io.reactivex.functions.Function;

import com.talronor.security.tpromobile.model.webdatatransfer.SecureMessageResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;

import io.reactivex.internal.operators.single.SingleCreate;

import java.security.SignatureException;

public final class MessageResponseMapper implements Function {

    public final int selector;
    public final SecureMessageClient client;

    public MessageResponseMapper(SecureMessageClient client, int selector) {
        this.selector = selector;
        this.client = client;
    }

    @Override
    public final Object apply(Object obj) throws ErrorDtoExpired, SignatureException {
        switch (this.selector) {
            case 0:
                SecureMessageClient secureMessageClient = (SecureMessageClient) ((SecureMessageClient) this.client);
                TProRequest tProRequest = (TProRequest) obj;
                secureMessageClient.getClass();
                // SingleCreate defers the work, so nothing runs until the resulting Single is
                // subscribed.
                ContextualCallback contextualCallback = new ContextualCallback(9, secureMessageClient, tProRequest);
                return new SingleCreate(contextualCallback);
            default:
                SecureMessageClient secureMessageClient2 = (SecureMessageClient) ((SecureMessageClient) this.client);
                TProMobileDTO tProMobileDTO = (TProMobileDTO) obj;
                secureMessageClient2.getClass();
                // Pairs the client's private key, set by GenerateKeyCallable case 0, with the
                // server's ephemeral public key from the DTO; if keyPair has not been set yet this
                // throws NullPointerException.
                final MessageRouter messageRouter = new MessageRouter(secureMessageClient2.keyPair.getPrivate(), CryptoUtils.parsePublicKey(tProMobileDTO.getEphemeralPublicKey()));
                // Reading also checks the DTO against keyStore and may throw ErrorDtoExpired or
                // SignatureException, either of which fails the chain.
                return secureMessageClient2.restClient.readDtoVerified(tProMobileDTO, secureMessageClient2.keyStore, messageRouter, SecureMessageResponseData.class);
        }
    }
}
