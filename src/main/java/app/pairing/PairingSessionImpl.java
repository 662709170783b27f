/*
 * Holds the device side of a token pairing exchange: the token data, an ephemeral EC key pair, the
 * server's ephemeral public key, the pairing id and a DTO codec that reads server messages and
 * builds requests. processPairingResponse is what sets the pairing id and installs the key pair
 * and server key on the codec, so createFinalizeRequest fails until it has run.
 * startKeyConfiguration generates the requested keys in the background. The upload, certificate
 * and finalize steps read later server responses and copy status or certificates into the token
 * data. All steps share the one codec, whose keys are replaced as responses arrive.
 */
package app.pairing;

import android.util.Base64;

import com.talronor.security.tpromobile.converter.TproMobileGsonData;
import com.talronor.security.tpromobile.converter.gson.GsonFactory;
import com.talronor.security.tpromobile.model.webdatatransfer.CertificateResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.FinalizePairingRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.FinalizePairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.KeyConfigurationRequestData;
import com.talronor.security.tpromobile.model.webdatatransfer.KeyConfigurationResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.PairingResponseData;
import com.talronor.security.tpromobile.model.webdatatransfer.TProMobileDTO;
import com.talronor.security.tpromobile.model.webdatatransfer.UploadTokenResponseData;
import com.talronor.security.tpromobile.operations.ErrorDtoExpired;
import com.talronor.security.tpromobile.operations.ErrorKeyNotFound;
import com.talronor.security.tpromobile.operations.ErrorResult;
import com.talronor.security.tpromobile.operations.ErrorUnknownError;
import com.talronor.security.tpromobile.operations.generate_certificate.data.CertificatePem;
import com.talronor.security.tpromobile.operations.generate_key.data.ECKeyData;
import com.talronor.security.tpromobile.operations.generate_key.data.KeyData;
import com.talronor.security.tpromobile.token.TokenData;
import com.talronor.security.tpromobilesdk.base.ErrorPairingNotInitialized;
import com.google.gson.JsonParseException;

import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.observable.ObservableConcatMap;
import io.reactivex.internal.operators.observable.ObservableSubscribeOn;
import io.reactivex.internal.util.ErrorMode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.crypto.CryptoUtils;
import app.crypto.MessageRouter;
import app.crypto.SignatureVerifier;
import app.crypto.VerificationKey;
import app.crypto.DtoEncryptor;
import app.auth2.CallbackHandler;
import app.dto.crypto.ProMobileDtoCodec;
import app.keygen.KeyGenerationBuilder;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.internal.fuseable.ScalarCallable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import app.authorization.CallbackAdapter;
import app.database.ContextualCallback;
import app.actions.ErrorHandler;
import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public final class PairingSessionImpl implements PairingSession2 {

    public TokenData tokenData;
    /**
     * Device ephemeral EC pair; processPairingResponse creates it when it is still null and
     * otherwise reuses it.
     */
    public KeyPair keyPair;
    public ProMobileDtoCodec apiClient;
    /**
     * Server ephemeral key taken from the pairing response; it stays null when that response
     * carries none.
     */
    public PublicKey serverPublicKey;
    public String pairingId;
    public List<VerificationKey> configurations;

    /**
     * Holds the key generation observer started by startKeyConfiguration.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

	@Deprecated
    public PairingSessionImpl(TokenData token, List<VerificationKey> configurations) {
        // Both constructors build the codec's signature verifier from the configurations, so
        // responses read through apiClient are verified with those keys.
        this.tokenData = Objects.requireNonNull(token, "Token cannot be null");
        this.apiClient = new ProMobileDtoCodec();
        this.configurations = Objects.requireNonNull(configurations, "Configurations list cannot be null");
        this.apiClient.verifier = SignatureVerifier.of(configurations);
    }

	@Deprecated
    public PairingSessionImpl(byte[] tokenData, List<VerificationKey> configurations) {
        TproMobileGsonData gsonData;
        try {
            // Token bytes are decoded as UTF-8 JSON; a malformed document becomes an
            // IllegalArgumentException carrying the parse error.
            gsonData = GsonFactory.create(false)
                    .fromJson(TokenData.class, new String(tokenData, StandardCharsets.UTF_8));
        } catch (JsonParseException error) {
            throw new IllegalArgumentException("Incorrect TPro mobile DTO format", error);
        }
        this.tokenData = (TokenData) gsonData;
        this.apiClient = new ProMobileDtoCodec();
        this.configurations = Objects.requireNonNull(configurations, "Configurations list cannot be null");
        this.apiClient.verifier = SignatureVerifier.of(configurations);
    }

    @Override
    public final TokenData getTokenData() { return tokenData; }

    @Override
    public final void startKeyConfiguration(TProMobileDTO responseDto, KeyGenerationBuilder keyGenerationBuilder, PairingCallback callback) throws ErrorResult {
        KeyConfigurationResponseData keyConfigurationParams;
        try {
            // Reading the response verifies its signature, and a SignatureException is rethrown
            // wrapped in ErrorUnknownError; account and issuer are copied to the token only after
            // a successful read.
            keyConfigurationParams = apiClient.readDto(responseDto, KeyConfigurationResponseData.class);
            tokenData.setAccount(keyConfigurationParams.getAccount());
            tokenData.setIssuer(keyConfigurationParams.getIssuer());
            keyConfigurationParams.getCertAttributes();
        } catch (SignatureException error) {
            throw new ErrorUnknownError(error);
        }
        ArrayList keyParameters = keyConfigurationParams.getKeyParameters();
        ObservableFromIterable keyParameterSource = new ObservableFromIterable<>(keyParameters);
        KeyGenerationMapper mapper = new KeyGenerationMapper(this, keyGenerationBuilder);
        ObjectHelper.verifyPositive(2, "prefetch");
        Observable keyGeneration;
        if ((Object) keyParameterSource instanceof ScalarCallable) {
            Object value = ((ScalarCallable) (Object) keyParameterSource).call();
            if (value == null) {
                keyGeneration = ObservableEmpty.INSTANCE;
            } else {
                keyGeneration = ObservableScalarXMap.scalarXMap(value, mapper);
            }
        } else {
            // concatMap generates keys one parameter at a time in list order, prefetching 2, and
            // with ErrorMode.IMMEDIATE the first error that KeyGenerationMapper passes on ends the
            // whole stream.
            keyGeneration = new ObservableConcatMap<>(keyParameterSource, mapper, 2, ErrorMode.IMMEDIATE);
        }
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Key generation runs on the IO scheduler, while the callbacks are delivered on the
        // Android main thread.
        Observable observed = new ObservableSubscribeOn<>(keyGeneration, scheduler).observeOn(AndroidSchedulers.mainThread());
        CallbackAdapter onKey = new CallbackAdapter(11, this, callback);
        ContextualCallback onError = new ContextualCallback(15, this, callback);
        ErrorHandler onComplete = new ErrorHandler(3, this, callback);
        // In LambdaObserver order these are the onNext, onError and onComplete handlers, with no
        // action on subscribe.
        LambdaObserver observer = new LambdaObserver<>(onKey, onError, onComplete, io.reactivex.internal.functions.Functions.emptyConsumer());
        observed.subscribe(observer);
        // The observer is kept in disposables so it can be disposed through that composite.
        disposables.add(observer);
    }

    @Override
    public final UploadTokenResponseData uploadToken(TProMobileDTO responseDto) throws SignatureException, ErrorDtoExpired {
        try {
            UploadTokenResponseData pairingConfirmation = apiClient.readDto(
                    responseDto, UploadTokenResponseData.class);
            // The confirmed token status replaces the one in tokenData; signature and expiry
            // errors from readDto propagate unchanged.
            tokenData.setStatus(pairingConfirmation.getTokenStatus());
            return pairingConfirmation;
        } catch (Exception error) {
            throw error;
        }
    }

    @Override
    public final TProMobileDTO createFinalizeRequest() throws ErrorResult {
        String id = pairingId;
        // pairingId is set only by processPairingResponse; without it the request cannot be
        // addressed, so ErrorPairingNotInitialized is thrown instead.
        if (id != null) {
            return apiClient.toDto(
                    id, new FinalizePairingRequestData(tokenData.getSerial()));
        } else {
            ErrorResult error = new ErrorPairingNotInitialized();
            error.message = "Pairing wasn't initialized properly, use TokenManager::initializePairing first";
            throw error;
        }
    }

    @Override
    public final List<VerificationKey> getConfigurations() { return configurations; }

    @Override
    public final TProMobileDTO processPairingResponse(TProMobileDTO pairingDto) throws ErrorResult {

        PairingResponseData pairingData;
        try {
            // A separate codec reads the pairing response, so apiClient's keys change only after
            // the response has been read and verified.
            ProMobileDtoCodec pairingDataReaderCrypto = new ProMobileDtoCodec(0);
            pairingDataReaderCrypto.verifier = SignatureVerifier.of(configurations);
            String ephemeralPublicKeyFromDto = pairingDto.getEphemeralPublicKey();
            KeyPair currentKeyPair = this.keyPair;
            // A MessageRouter is attached only when both a local key pair and the server's
            // ephemeral key exist; while keyPair is still null, the codec reads the response
            // without one.
            pairingDataReaderCrypto.keyPair = currentKeyPair != null && ephemeralPublicKeyFromDto != null
                    ? new MessageRouter(currentKeyPair.getPrivate(), CryptoUtils.parsePublicKey(ephemeralPublicKeyFromDto))
                    : null;
            pairingData = pairingDataReaderCrypto.readDto(pairingDto, PairingResponseData.class);

        } catch (SignatureException error) {
            throw new ErrorUnknownError(error);
        }
        this.pairingId = pairingData.getPairingId();

        // When a server ephemeral key is present, the device pair is created if missing, and
        // apiClient ends up with a MessageRouter over the device private key and server key plus a
        // DtoEncryptor over both; without that key, apiClient keeps its earlier keys.
        if (pairingDto.getEphemeralPublicKey() != null) {
            this.serverPublicKey = CryptoUtils.parsePublicKey(pairingDto.getEphemeralPublicKey());
            if (keyPair != null) {
                apiClient.keyPair = new MessageRouter(keyPair.getPrivate(), serverPublicKey);
            }
            if (keyPair == null) {
                keyPair = CryptoUtils.generateEcKeyPair();
            }
            apiClient.keyHolder = new CallbackHandler(keyPair.getPublic());

            if (serverPublicKey != null)
            {
                apiClient.keyPair = new MessageRouter(keyPair.getPrivate(), serverPublicKey);
            }
            apiClient.keyHolder = new DtoEncryptor(keyPair, serverPublicKey);
        }
        KeyConfigurationRequestData keyConfigurationRequest = new KeyConfigurationRequestData();
        // The key configuration request is addressed by the pairing id just stored.
        return apiClient.toDto(pairingId, keyConfigurationRequest);
    }

    @Override
    public final void loadTokenKeys() {
        ArrayList keys = tokenData.getKeys();
        if(keys != null) {
            new ObservableFromIterable<>(keys);
            throw null;
        }
        throw new NullPointerException("source is null");
    }

    @Override
    public final void applyCertificates(TProMobileDTO responseDto) throws ErrorResult {
        try {
            CertificateResponseData certificateData = apiClient.readDto(responseDto, CertificateResponseData.class);
            for (CertificatePem certificate : (ArrayList<CertificatePem>) certificateData.getCertificatePems()) {
                boolean certificateUsed = false;
                // Each certificate is matched case-insensitively by serial against the token's EC
                // keys only, so a key with serial ab12 accepts a certificate for AB12; every
                // matching key receives it.
                for (KeyData tokenKey : (ArrayList<KeyData>) tokenData.getKeys()) {
                    if (!(tokenKey instanceof ECKeyData))
                        continue;
                    ECKeyData ecKeyData = (ECKeyData) tokenKey;
                    if (ecKeyData.getSerial().equalsIgnoreCase(certificate.getKeySerial())) {
                        ecKeyData.setCertificate(parseCertificate(certificate.getCertificatePem()));
                        certificateUsed = true;
                    }
                }
                // A certificate that matches no key throws ErrorKeyNotFound, but certificates
                // applied earlier in the loop stay on their keys.
                if (!certificateUsed) {
                    throw new ErrorKeyNotFound("Couldn't find key with serial: " + certificate.getKeySerial());
                }
            }
        } catch (SignatureException|CertificateException error) {
            // Signature failures and certificate parsing failures both surface as
            // ErrorUnknownError.
            throw new ErrorUnknownError(error);
        }
    }

    @Override
    public final FinalizePairingResponseData finalizePairing(TProMobileDTO certificateResponseDto) throws SignatureException, ErrorDtoExpired {
        try {
            FinalizePairingResponseData finalizeResponse = apiClient.readDto(
                    certificateResponseDto, FinalizePairingResponseData.class);

            // As in uploadToken, the response's token status is copied into tokenData before the
            // response is returned.
            tokenData.setStatus(finalizeResponse.getTokenStatus());
            return finalizeResponse;
        } catch (Exception error) {
            error.getMessage();
            throw error;
        }
    }

    public static Certificate parseCertificate(String cert) throws CertificateException {
        // Removing the BEGIN and END markers leaves the Base64 body, which is decoded to DER bytes
        // and parsed as an X.509 certificate; text that is not valid Base64 or DER fails in the
        // decode or with a CertificateException.
        String realPEM = cert.replaceAll("-----BEGIN CERTIFICATE-----", "");
        realPEM = realPEM.replaceAll("-----END CERTIFICATE-----", "");
        byte[] der = Base64.decode(realPEM, Base64.DEFAULT);
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }
}
