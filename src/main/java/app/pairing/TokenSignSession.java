/*
 * Runs the device side of sign request exchanges for one token: it builds request DTOs addressed
 * by the token serial, reads the server's replies and drives local signing. Each request builder
 * generates a fresh ephemeral EC key pair and puts its public key on the codec. Each reply reader
 * requires that pair, installs the server's ephemeral key from the reply and, on any failure,
 * clears the server key before rethrowing. submitSignResult needs a reply read since the last
 * reset, so the calls go request, reply, then result.
 */
package app.pairing;

import android.content.Context;

import com.talronor.security.tpromobile.model.Paging;
import com.talronor.security.tpromobile.model.SignRequest;
import com.talronor.security.tpromobile.model.enums.SignRequestStatus;
import com.talronor.security.tpromobile.model.webdatatransfer.DraftsRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.DraftsResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.SignRequestRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.SignRequestResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.SignResultRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.SignResultResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorKeyPairGenerationFailed;
import com.talronor.security.tpromobile.operations.sign.data.SignResult;
import com.talronor.security.tpromobile.token.TokenData;

import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.crypto.SignatureVerifier;
import app.crypto.VerificationKey;
import app.crypto.DtoEncryptor;
import app.auth2.CallbackHandler;
import app.dto.crypto.ProMobileDtoCodec;
import app.pairing2.TokenSession;
import signing.SignStrategyFactory;
import app.sign2.SignRequestLogFactory;
import app.pairing.SignRequestService.SignRequestCallback;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TokenSignSession implements SignRequestService {

    public TokenData tokenData;
    /**
     * Regenerated by each request builder and never cleared by resetSession.
     */
    public KeyPair ephemeralKeyPair;
    public PublicKey serverEphemeralKey;
    public Context context;
    public SignStrategyFactory signRequestState;
    public SignRequestLogFactory deviceInfo;
    public ProMobileDtoCodec apiClient;

    /**
     * context, tokenData and configurations must be non-null; the codec verifies replies with keys
     * from configurations and gets a TokenSession over the same context and token as its key
     * provider.
     */
    public TokenSignSession(Context context, TokenData tokenData, SignRequestLogFactory deviceInfo, List<VerificationKey> configurations) {
        this.context = Objects.requireNonNull(context,"Android context cannot be null");
        this.tokenData = Objects.requireNonNull(tokenData,"TokenData cannot be null");
        this.signRequestState = new SignStrategyFactory();
        this.deviceInfo = deviceInfo;
        this.apiClient = new ProMobileDtoCodec();
        this.apiClient.verifier = SignatureVerifier.of(Objects.requireNonNull(configurations, "Configurations cannot be null"));
        this.apiClient.keyProvider = new TokenSession(this.context, this.tokenData);
    }

    @Override
    public final void signAsync(SignRequest signRequest, ProviderHolder providerHolder, SignRequestCallback signCallback) {
        // Each call overwrites these fields on the shared SignStrategyFactory, which
        // createSignOperation then reads; the data to sign is taken as its UTF-8 bytes.
        signRequestState.context = context;
        signRequestState.signParameters = providerHolder.serviceProvider;
        signRequestState.authCallback = providerHolder.dataSource;
        signRequestState.dataToSign = signRequest.getDataForSigning().getBytes(StandardCharsets.UTF_8);
        signRequestState.requestLog = deviceInfo.buildSignRequestLog();
        String signingId = signRequest.getSignId();
        // The result callback carries the sign id so the outcome can be tied to its request.
        signRequestState.createSignOperation().execute(new SignResultCallback(this, signingId, signCallback), new SignErrorCallback(this, signCallback));
    }

    @Override
    public final TProMobileDTO createPairingDto(SignRequestQuery query) throws ErrorKeyPairGenerationFailed {
        this.ephemeralKeyPair = CryptoUtils.generateEcKeyPair();
        this.apiClient.keyHolder = new CallbackHandler(ephemeralKeyPair.getPublic());
        // A null query means no paging or status filter; missing paging becomes Paging(0, 0), so a
        // query with only a status yields Paging(0, 0) plus that status, and lastDaysFilter is
        // always 0.
        Paging paging = query != null ? query.paging : null;
        SignRequestStatus status = query != null ? query.status : null;
        DraftsRequestData requestData = paging != null
                ? new DraftsRequestData(paging)
                : new DraftsRequestData(new Paging(0, 0));
        requestData.setStatusFilter(status);
        requestData.lastDaysFilter = 0;
        return this.apiClient.toDto(tokenData.getSerial(), requestData);
    }

    @Override
    public final TProMobileDTO getPairingDto(String requestId) throws ErrorKeyPairGenerationFailed {
        // Replacing the ephemeral pair here means a reply to an earlier request is then read with
        // the new private key, not the one that request used.
        this.ephemeralKeyPair = CryptoUtils.generateEcKeyPair();
        this.apiClient.keyHolder = new CallbackHandler(ephemeralKeyPair.getPublic());
        return this.apiClient.toDto(tokenData.getSerial(), new SignRequestRequestData(requestId));
    }

    @Override
    public final ArrayList extractSignRequests(TProMobileDTO responseDto) throws SignatureException, ErrorDtoExpired {
        try {
            checkKeyPair();
            // A missing server key is thrown inside the try, so it too resets the session before
            // propagating.
            if(responseDto.getEphemeralPublicKey() == null) {
                throw new IllegalArgumentException("Challenge server ephemeral public key cannot be null!");
            }
            setServerKey(responseDto.getEphemeralPublicKey());
            return this.apiClient.readDto(responseDto, DraftsResponseData.class).getSignRequestDrafts();

        } catch(Exception error) {
            // resetSession leaves the device pair and keyHolder intact and drops only the server
            // key and the codec's keyPair.
            resetSession();
            throw error;
        }
    }

    @Override
    public final TProMobileDTO createStatusDto(String requestId, SignRequestStatus status)
            throws ErrorKeyPairGenerationFailed {
        this.ephemeralKeyPair = CryptoUtils.generateEcKeyPair();
        this.apiClient.keyHolder = new CallbackHandler(ephemeralKeyPair.getPublic());
        return this.apiClient.toDto(tokenData.getSerial(), new SignResultRequestData(requestId, status));
    }

    @Override
    public final SignRequestStatus getSignStatus(TProMobileDTO responseDto)
            throws ErrorDtoExpired, SignatureException {
        try {
            checkKeyPair();
            // Unlike the other readers, this one accepts a reply without a server key; the codec
            // then keeps any keyPair set by an earlier reply.
            if(responseDto.getEphemeralPublicKey() != null) {
                setServerKey(responseDto.getEphemeralPublicKey());
            }
            return this.apiClient.readDto(responseDto, SignResultResponseData.class).getStatus();
        } catch(Exception error) {
            resetSession();
            throw error;
        }
    }

    @Override
    public final SignRequest getSignRequest(TProMobileDTO responseDto) throws ErrorDtoExpired, SignatureException {
        try {
            checkKeyPair();
            if(responseDto.getEphemeralPublicKey() == null) {
                throw new IllegalArgumentException("Challenge server ephemeral public key cannot be null!");
            }
            setServerKey(responseDto.getEphemeralPublicKey());
            return this.apiClient.readDto(responseDto, SignRequestResponseData.class).getSignRequest();

        } catch(Exception error) {
            resetSession();
            throw error;
        }
    }

    public final TProMobileDTO submitSignResult(String signingId, SignResult signResult) {
        checkKeyPair();
        // serverEphemeralKey is set only by a successful reply read and is cleared by
        // resetSession.
        if(serverEphemeralKey == null) {
            throw new IllegalStateException("Server ephemeral public key not set. Try to use parseChallenge first!");
        }
        // The result is sent with a DtoEncryptor over the device pair and server key, instead of
        // the public-key-only holder used for requests.
        this.apiClient.keyHolder = new DtoEncryptor(ephemeralKeyPair, serverEphemeralKey);
        return this.apiClient.toDto(tokenData.getSerial(),
                new SignResultRequestData(signingId, signResult));
    }

    public final void setServerKey(String serverPublicKey) {
        // ephemeralKeyPair must already be set, which callers ensure by calling checkKeyPair
        // first.
        this.serverEphemeralKey = CryptoUtils.parsePublicKey(serverPublicKey);
        this.apiClient.keyPair = new MessageRouter(ephemeralKeyPair.getPrivate(), serverEphemeralKey);
    }

    public final void resetSession() {
        this.serverEphemeralKey = null;
        this.apiClient.keyPair = null;
    }

    public final void checkKeyPair() {
        // Every reply reader and submitSignResult call this before touching the pair.
        if(this.ephemeralKeyPair == null) {
            throw new IllegalStateException("Ephemeral KeyPair is null. Try to use prepareChallengeRequest first!");
        }
    }
}
