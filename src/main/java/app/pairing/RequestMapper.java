/*
 * Supplies RxJava mapping steps for WebSignSession, with the step chosen by mode. The steps
 * generate a key DTO from an unpair request, check server responses, store keys parsed from a
 * response, execute requests, and decode verified DTOs into typed response data. The check and
 * store modes return an empty Completable, which completes at once, so a following step receives
 * no value.
 */
package app.pairing;

import com.talronor.security.tpromobile.model.webdatatransfer.BasicKeyConfigurationResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.TokenStatusResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.UnpairTokenRequestData;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobilesdk.base.ErrorServerResponse;

import java.security.PublicKey;
import java.security.SignatureException;

import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.dto.crypto.ProMobileDtoCodec;
import app.network.ResponseData;
import app.network.TProRequest;

public final class RequestMapper implements io.reactivex.functions.Function {

    public final WebSignSession owner;

    public final int mode;

    public RequestMapper(WebSignSession owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object data) throws ErrorDtoExpired, ErrorKeyPairGenerationFailed, ErrorServerResponse, SignatureException {
        switch (mode) {
            case 0:
                return owner.generateKeyDto((UnpairTokenRequestData) data);
            case 1:
                // An exception from checkSuccess leaves apply, so the empty Completable is
                // returned only when the check returns normally.
                owner.apiClient.checkSuccess((ResponseData) data);
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
            case 2:
                owner.apiClient.checkSuccess((ResponseData) data);
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
            case 3:
                WebSignSession session3 = (WebSignSession) owner;
                // Parses the response into a DTO with the session's API tokens and hands it to
                // updateKeys before completing.
                session3.updateKeys(session3.getApiTokens().parseDto((ResponseData) data));
                return io.reactivex.internal.operators.completable.CompletableEmpty.INSTANCE;
            // Modes 4, 6, 7 and 8 all run the request through WebSignSession.executeRequest.
            case 4:
                return WebSignSession.executeRequest((WebSignSession) owner, (TProRequest) data);
            case 5:
                WebSignSession session5 = (WebSignSession) owner;
                TProMobileDTO dto = (TProMobileDTO) data;
                ProMobileDtoCodec dtoBuilder = session5.dtoBuilder;
                // When no ephemeral public key is parsed, readDtoVerified gets a null router;
                // otherwise the router pairs the session's own private key with that peer key.
                PublicKey publicKey = CryptoUtils.parsePublicKey(dto.getEphemeralPublicKey());
                return (BasicKeyConfigurationResponseData) dtoBuilder.readDtoVerified(dto, session5, publicKey != null ? new MessageRouter(session5.keyPair.getPrivate(), publicKey) : null, BasicKeyConfigurationResponseData.class);
            case 6:
                return WebSignSession.executeRequest((WebSignSession) owner, (TProRequest) data);
            case 7:
                return WebSignSession.executeRequest((WebSignSession) owner, (TProRequest) data);
            case 8:
                return WebSignSession.executeRequest((WebSignSession) owner, (TProRequest) data);
            // Covers any mode above 8 or below 0, decoding token status data the same way mode 5
            // decodes key configuration data.
            default:
                WebSignSession session9 = (WebSignSession) owner;
                TProMobileDTO statusDto = (TProMobileDTO) data;
                ProMobileDtoCodec statusCodec = session9.dtoBuilder;
                PublicKey statusKey = CryptoUtils.parsePublicKey(statusDto.getEphemeralPublicKey());
                return (TokenStatusResponseData) statusCodec.readDtoVerified(statusDto, session9, statusKey != null ? new MessageRouter(session9.keyPair.getPrivate(), statusKey) : null, TokenStatusResponseData.class);
        }
    }
}
